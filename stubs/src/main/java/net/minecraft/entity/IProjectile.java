/* Stand-in for net.minecraft.entity.IProjectile of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity;

public interface IProjectile {
}
