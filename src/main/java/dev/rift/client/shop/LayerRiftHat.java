/*
 * Adds a render layer to each player renderer that draws the player's hat over the model's head.
 * install finds the layer list by reflection and appends one LayerRiftHat per renderer, skipping
 * any that already carry one, so repeated calls add nothing. At render time, the layer looks up
 * the hat by player id and draws it inside a saved and restored transform that follows the head
 * part's pose.
 */
package dev.rift.client.shop;

import dev.rift.client.RiftClient;
import dev.rift.client.util.Reflect;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;

/**
 * Draws the player's Rift hat in third person, worn on the {@code head} part of the
 * player's model. Installed into the render manager's per-skin player renderers; a missing
 * layer list just means no hats, never a crash.
 */
public class LayerRiftHat implements LayerRenderer<AbstractClientPlayer> {

    private final RenderPlayer renderer;

    public LayerRiftHat(RenderPlayer renderer) {
        this.renderer = renderer;
    }

    /** Adds the layer to every player renderer that doesn't have it yet. */
    public static void install() {
        Field layersField = Reflect.field(RendererLivingEntity.class,
                "layerRenderers", "field_177097_h");
        // If neither field name is found, install stops before touching any renderer.
        if (layersField == null) {
            RiftClient.LOG.error("Rift hats disabled: player layer list not found");
            return;
        }
        int added = 0;
        for (RenderPlayer playerRenderer :
                Minecraft.func_71410_x().func_175598_ae().getSkinMap().values()) {
            @SuppressWarnings("unchecked")
            List<LayerRenderer> layers = (List<LayerRenderer>) Reflect.get(layersField,
                    playerRenderer);
            if (layers == null) continue;
            boolean present = false;
            // Scans the whole list rather than stopping at the first match.
            for (LayerRenderer layer : layers) present |= layer instanceof LayerRiftHat;
            if (!present) {
                layers.add(new LayerRiftHat(playerRenderer));
                added++;
            }
        }
        RiftClient.LOG.info("Rift hat layer installed on {} player renderers", added);
    }

    @Override
    public void func_177141_a(AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                              float partialTicks, float ageInTicks, float netHeadYaw,
                              float headPitch, float scale) {
        // Invisible players, and players for whom HatManager has no hat, draw nothing and leave GL
        // state untouched.
        if (player.func_82150_aj()) return;
        HatModel hat = HatManager.hatFor(player.func_110124_au());
        if (hat == null) return;

        GlStateManager.func_179094_E();
        if (player.func_70093_af()) GlStateManager.func_179109_b(0.0F, 0.2F, 0.0F);
        // Carry the head's pose - turning and nodding.
        renderer.func_177087_b().field_78116_c.func_78794_c(0.0625F);
        // 0.0625 is 1/16, shrinking hat units. The 180-degree turn and the -24 shift then bring
        // coordinates from the y 24..32 head range, the same one HatRender frames, onto the head
        // part's origin.
        GlStateManager.func_179152_a(0.0625F, 0.0625F, 0.0625F);
        GlStateManager.func_179114_b(180.0F, 0.0F, 0.0F, 1.0F);
        GlStateManager.func_179109_b(0.0F, -24.0F, 0.0F);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        // Culling is off while the hat draws, so both sides of its faces show.
        GlStateManager.func_179129_p();
        hat.draw();
        // Culling is switched back on and the transform popped, so later layers draw with the
        // state they expect.
        GlStateManager.func_179089_o();
        GlStateManager.func_179121_F();
    }

    @Override
    public boolean func_177142_b() {
        return false;
    }
}
