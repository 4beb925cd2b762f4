/* Stand-in for net.minecraft.client.renderer.entity.RendererLivingEntity of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.EntityLivingBase;

public class RendererLivingEntity<T extends EntityLivingBase> {
}
