/* Stand-in for net.minecraft.client.renderer.entity.RenderPlayer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelPlayer;

public class RenderPlayer extends RendererLivingEntity<AbstractClientPlayer> {
    public ModelPlayer func_177087_b() { return null; }
}
