/* Stand-in for net.minecraft.client.renderer.entity.RendererLivingEntity of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

public class RendererLivingEntity<T extends EntityLivingBase> {
    protected ModelBase field_77045_g;
    /** Layers drawn over the model, in order (the mod reaches this list by reflection). */
    protected List<LayerRenderer<T>> field_177097_h = new ArrayList<>();

    public RendererLivingEntity(ModelBase model) {
        field_77045_g = model;
    }

    /**
     * doRender: the model (not drawn here), then each layer over it, then the name. The stand-in
     * keeps no limb or head animation, so the layers get 0 for those.
     */
    public void func_76986_a(T entity, double x, double y, double z, float entityYaw, float partialTicks) {
        for (LayerRenderer<T> layer : field_177097_h) {
            layer.func_177141_a(entity, 0.0F, 0.0F, partialTicks, 0.0F, 0.0F, 0.0F, 0.0625F);
        }
        func_177067_a(entity, x, y, z);
    }

    /** renderName: Forge's Specials events around the name tag; a cancelled Pre skips the tag and its Post. */
    public void func_177067_a(T entity, double x, double y, double z) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Specials.Pre<T>(entity, x, y, z))) return;
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Specials.Post<T>(entity, x, y, z));
    }
}
