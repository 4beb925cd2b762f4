/* Stand-in for net.minecraftforge.fml.common.ModContainer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.common;

public interface ModContainer {
}
