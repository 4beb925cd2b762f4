/* Stand-in for net.minecraft.client.renderer.entity.RenderPlayer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelPlayer;
import net.minecraft.client.renderer.entity.layers.LayerCape;

public class RenderPlayer extends RendererLivingEntity<AbstractClientPlayer> {
    /** A player renderer whose layers hold the cape layer. */
    public RenderPlayer() {
        super(new ModelPlayer());
        field_177097_h.add(new LayerCape(this));
    }

    public ModelPlayer func_177087_b() {
        return (ModelPlayer) field_77045_g;
    }
}
