/* Stand-in for net.minecraftforge.fml.common.eventhandler.Event of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.common.eventhandler;

public class Event {
    public boolean isCanceled() { return false; }
    public void setCanceled(boolean p0) {}
}
