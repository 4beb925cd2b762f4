/* Stand-in for net.minecraftforge.fml.common.gameevent.TickEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

public class TickEvent extends Event {
    public TickEvent.Phase phase;
    public static class ClientTickEvent extends TickEvent {
    }
    public static enum Phase {
        START, END;
    }
    public static class RenderTickEvent extends TickEvent {
        public float renderTickTime;
    }
}
