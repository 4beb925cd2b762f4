/* Stand-in for net.minecraftforge.fml.common.gameevent.TickEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted at the START and END of each tick. */
public class TickEvent extends Event {
    public TickEvent.Phase phase;

    public TickEvent(Phase phase) { this.phase = phase; }

    /** The client's game tick (20 a second). */
    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) { super(phase); }
    }

    public static enum Phase {
        START, END;
    }

    /** Each rendered frame, with the partial tick. */
    public static class RenderTickEvent extends TickEvent {
        public float renderTickTime;

        public RenderTickEvent(Phase phase, float renderTickTime) {
            super(phase);
            this.renderTickTime = renderTickTime;
        }
    }
}
