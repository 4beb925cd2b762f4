/*
 * The cape layer RiftCape.install puts in place of the game's own on every player renderer. For
 * the local player with Client Cape on, it binds the selected custom cape or the Rift cape through
 * CapeLibrary.bindPlayerCape and draws it on the model's cape box with the game's cape motion
 * (trailing behind movement, lifting when falling, bobbing while walking, raised when sneaking),
 * at full light while Glowing Cape is on. Everyone else, and the local player with Client Cape
 * off, get the game's own cape layer while Show Capes is on.
 */
package dev.rift.client.feature;

import dev.rift.client.RiftClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.renderer.entity.layers.LayerCape;
import net.minecraft.util.MathHelper;

/**
 * Draws the Rift or custom cape on the local player, and other capes
 * only while Show Capes is on.
 */
public class RiftLayerCape extends LayerCape {

    private final RenderPlayer renderer;

    public RiftLayerCape(RenderPlayer renderer) {
        super(renderer);
        this.renderer = renderer;
    }

    @Override
    public void func_177141_a(AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                              float partialTicks, float ageInTicks, float netHeadYaw,
                              float headPitch, float scale) {
        ClientSettings s = RiftClient.settings();
        if (player == Minecraft.func_71410_x().field_71439_g && s.riftCape.isOn()) {
            // The client cape replaces the player's own, so nothing else is drawn, even while
            // neither cape can be bound yet.
            if (!player.func_82150_aj() && CapeLibrary.bindPlayerCape()) {
                draw(player, partialTicks, s.capeGlow.isOn());
            }
            return;
        }
        if (s.showCapes.isOn()) {
            super.func_177141_a(player, limbSwing, limbSwingAmount, partialTicks, ageInTicks,
                    netHeadYaw, headPitch, scale);
        }
    }

    /** The game's cape transform and the model's cape box, with the texture already bound. */
    private void draw(AbstractClientPlayer p, float pt, boolean glow) {
        // The player's own light, put back for the layers drawn after this one.
        float lightX = OpenGlHelper.lastBrightnessX;
        float lightY = OpenGlHelper.lastBrightnessY;
        if (glow) OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240f, 240f);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(0.0F, 0.0F, 0.125F);
        // How far the trailing "chasing" position lags behind the player, per axis.
        double dx = p.field_71091_bM + (p.field_71094_bP - p.field_71091_bM) * pt
                - (p.field_70169_q + (p.field_70165_t - p.field_70169_q) * pt);
        double dy = p.field_71096_bN + (p.field_71095_bQ - p.field_71096_bN) * pt
                - (p.field_70167_r + (p.field_70163_u - p.field_70167_r) * pt);
        double dz = p.field_71097_bO + (p.field_71085_bR - p.field_71097_bO) * pt
                - (p.field_70166_s + (p.field_70161_v - p.field_70166_s) * pt);
        float yaw = p.field_70760_ar + (p.field_70761_aq - p.field_70760_ar) * pt;
        double sin = MathHelper.func_76126_a(yaw * (float) Math.PI / 180.0F);
        double cos = -MathHelper.func_76134_b(yaw * (float) Math.PI / 180.0F);
        float lift = MathHelper.func_76131_a((float) dy * 10.0F, -6.0F, 32.0F);
        // Lag behind the body swings the cape back (never forward); lag to the side tilts it.
        float back = Math.max(0.0F, (float) (dx * sin + dz * cos) * 100.0F);
        float side = (float) (dx * cos - dz * sin) * 100.0F;
        float bob = p.field_71107_bF + (p.field_71109_bG - p.field_71107_bF) * pt;
        lift += MathHelper.func_76126_a((p.field_70141_P + (p.field_70140_Q - p.field_70141_P) * pt) * 6.0F) * 32.0F * bob;
        if (p.func_70093_af()) lift += 25.0F;
        GlStateManager.func_179114_b(6.0F + back / 2.0F + lift, 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179114_b(side / 2.0F, 0.0F, 0.0F, 1.0F);
        GlStateManager.func_179114_b(-side / 2.0F, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179114_b(180.0F, 0.0F, 1.0F, 0.0F);
        renderer.func_177087_b().func_178728_c(0.0625F);
        GlStateManager.func_179121_F();
        if (glow) OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lightX, lightY);
    }
}
