/* Stand-in for net.minecraftforge.fml.common.eventhandler.EventPriority of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.common.eventhandler;

public enum EventPriority {
    HIGH, LOW, NORMAL;
}
