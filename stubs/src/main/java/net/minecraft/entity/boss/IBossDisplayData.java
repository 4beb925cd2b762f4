/* Stand-in for net.minecraft.entity.boss.IBossDisplayData of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity.boss;

public interface IBossDisplayData {
}
