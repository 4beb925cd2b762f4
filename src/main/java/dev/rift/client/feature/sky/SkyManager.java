/*
 * Decides each frame whether the module's sky renderer should be attached to the current world
 * provider, and recolours fog for pack skies. The module is looked up once and cached. update()
 * attaches or detaches the renderer. onFogColors blends fog toward pack-sky horizon colours, but
 * only while that renderer is attached, the module sky is off, and vanilla fog is not being kept.
 */
package dev.rift.client.feature.sky;

import dev.rift.client.RiftClient;
import dev.rift.client.module.impl.CustomSkyModule;

import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.potion.Potion;
import net.minecraft.world.WorldProvider;
import net.minecraftforge.client.IRenderHandler;
import net.minecraftforge.client.event.EntityViewRenderEvent;

public final class SkyManager {

    private static CustomSkyModule module;

    private SkyManager() {}

    private static CustomSkyModule module() {
        // The lookup is retried until it succeeds, because a null registry leaves the cache empty.
        if (module == null && RiftClient.modules() != null) {
            module = RiftClient.modules().get(CustomSkyModule.class);
        }
        return module;
    }

    static boolean moduleSky(WorldProvider provider) {
        CustomSkyModule skyModule = module();
        return skyModule != null && skyModule.isEnabled() && provider.func_76569_d();
    }

    static boolean packSky(WorldProvider provider) {
        return provider.func_177502_q() == 0 && PackSkies.available();
    }

    public static void update() {
        Minecraft mc = Minecraft.func_71410_x();
        CustomSkyModule skyModule = module();
        if (mc.field_71441_e == null || skyModule == null) {
            return;
        }
        WorldProvider provider = mc.field_71441_e.field_73011_w;
        IRenderHandler ours = skyModule.renderer();
        IRenderHandler current = provider.getSkyRenderer();
        boolean want = moduleSky(provider) || packSky(provider);

        // Another renderer that is already set is never replaced, and only our own renderer is
        // ever removed.
        if (want && current == null) {
            provider.setSkyRenderer(ours);
        } else if (!want && current == ours) {
            provider.setSkyRenderer(null);
        }
    }

    public static boolean attached() {
        Minecraft mc = Minecraft.func_71410_x();
        CustomSkyModule skyModule = module();
        return mc.field_71441_e != null
                && skyModule != null
                && mc.field_71441_e.field_73011_w.getSkyRenderer() == skyModule.renderer();
    }

    public static boolean keepVanillaFog(EntityViewRenderEvent.FogColors e) {
        if (e.block != null) {
            Material mat = e.block.func_149688_o();
            if (mat == Material.field_151586_h || mat == Material.field_151587_i) {
                return true;
            }
        }
        return e.entity instanceof EntityLivingBase
                && ((EntityLivingBase) e.entity).func_70644_a(Potion.field_76440_q);
    }

    /**
     * Needs a loaded world. The interpolated value is squared below 1, so 0.5 gives 0.25 and
     * anything negative gives 0.
     */
    public static float depthFactor(Entity entity, float partialTicks) {
        Minecraft mc = Minecraft.func_71410_x();
        double depth = (entity.field_70137_T + (entity.field_70163_u - entity.field_70137_T) * partialTicks)
                * mc.field_71441_e.field_73011_w.func_76565_k();
        if (depth >= 1.0) {
            return 1.0f;
        }
        depth = Math.max(0.0, depth);
        return (float) (depth * depth);
    }

    public static void onFogColors(EntityViewRenderEvent.FogColors e) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || !attached()) {
            return;
        }

        if (moduleSky(mc.field_71441_e.field_73011_w) || keepVanillaFog(e)) {
            return;
        }

        float partialTicks = (float) e.renderPartialTicks;
        float[] rgb = new float[]{e.red, e.green, e.blue};
        // Rain darkens the horizon target by up to 35%, so full rain at full depth gives 0.65.
        float dark = depthFactor(e.entity, partialTicks)
                * (1.0f - mc.field_71441_e.func_72867_j(partialTicks) * 0.35f);
        PackSkies.blendFog(mc.field_71441_e, partialTicks, rgb, dark);
        e.red = rgb[0];
        e.green = rgb[1];
        e.blue = rgb[2];
    }
}
