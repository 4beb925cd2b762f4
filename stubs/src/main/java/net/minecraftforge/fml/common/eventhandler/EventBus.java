/* Stand-in for net.minecraftforge.fml.common.eventhandler.EventBus of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.common.eventhandler;

public class EventBus {
    public void register(Object p0) {}
}
