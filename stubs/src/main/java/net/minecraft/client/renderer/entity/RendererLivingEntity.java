/* Stand-in for net.minecraft.client.renderer.entity.RendererLivingEntity of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.EntityLivingBase;

public class RendererLivingEntity<T extends EntityLivingBase> {
    protected ModelBase field_77045_g;
    /** Layers drawn over the model, in order (the mod reaches this list by reflection). */
    protected List<LayerRenderer<T>> field_177097_h = new ArrayList<>();

    public RendererLivingEntity(ModelBase model) {
        field_77045_g = model;
    }
}
