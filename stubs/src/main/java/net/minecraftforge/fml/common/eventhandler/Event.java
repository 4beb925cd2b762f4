/* Stand-in for net.minecraftforge.fml.common.eventhandler.Event of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.common.eventhandler;

/** Base of every event posted on the {@link EventBus}; carries the cancelled flag. */
public class Event {
    private boolean canceled;

    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean cancel) { canceled = cancel; }
}
