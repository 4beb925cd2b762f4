/*
 * Draws the local player's own display name above their head while the camera is not in first
 * person, hooked after the game's own tag pass for living entities. It builds a matrix that faces
 * the camera from RenderManager's angles, optionally fills a dark quad behind the text, and draws
 * the text. It then restores every state it changed and pops the matrix, so later rendering is
 * unaffected.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.Module;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.NumberSetting;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraftforge.client.MinecraftForgeClient;
import net.minecraftforge.client.event.RenderLivingEvent;

import org.lwjgl.opengl.GL11;

/**
 * Nametags — renders your own name above your head in third person (F5),
 * with an optional background box.
 */
public class NametagModule extends Module {
    private final BooleanSetting textShadow = add(new BooleanSetting("shadow", "Text Shadow", "Draw a shadow behind your name.", false));
    private final NumberSetting backgroundOpacity = add(new NumberSetting("bgOpacity", "Background Opacity",
            "Opacity of the box behind your name.", 0.25, 0.0, 1.0, 0.05))
            .format(v -> Math.round(v * 100) + "%");
    private final NumberSetting height = add(new NumberSetting("height", "Height Offset",
            "Move your nametag up or down.", 0.0, -0.5, 0.5, 0.05))
            .format(v -> String.format(Locale.ROOT, "%+.2f", v));

    public NametagModule() {
        super("nametags", "Nametags", "See your own nametag above your head in third person (F5).", "☺", Category.VISUAL);
    }

    @Override
    public void onNameTagPost(RenderLivingEvent.Specials.Post<?> e) {
        // Only the local player is handled; every other entity keeps whatever the game draws.
        if (e.entity != mc.field_71439_g) return;
        if (mc.field_71474_y.field_74320_O == 0) return;       // 0 = first person
        if (!Minecraft.func_71382_s()) return;                 // GUI hidden (F1)
        if (MinecraftForgeClient.getRenderPass() < 0) return;
        // The tag is also skipped while func_82150_aj is true or field_70153_n is set on the
        // player.
        if (e.entity.func_82150_aj() || e.entity.field_70153_n != null) return;

        String name = e.entity.func_145748_c_().func_150254_d();
        RenderManager rm = mc.func_175598_ae();
        FontRenderer fr = mc.field_71466_p;
        boolean sneaking = e.entity.func_70093_af();
        final float scale = 0.02666667f;

        GlStateManager.func_179094_E();
        // The height is field_70131_O plus 0.5 plus the Height Offset, lowered by 0.25 while
        // sneaking. For example, an offset of +0.10 while standing gives field_70131_O + 0.6.
        GlStateManager.func_179109_b((float) e.x,
                (float) e.y + e.entity.field_70131_O + 0.5F + height.floatValue() - (sneaking ? 0.25F : 0.0F),
                (float) e.z);
        GL11.glNormal3f(0.0F, 1.0F, 0.0F);
        GlStateManager.func_179114_b(-rm.field_78735_i, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179114_b(rm.field_78732_j, 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179152_a(-scale, -scale, scale);
        GlStateManager.func_179140_f();
        GlStateManager.func_179132_a(false);
        // This state change is skipped while sneaking, and both paths undo it at the end, which is
        // why the two draw paths below differ.
        if (!sneaking) GlStateManager.func_179097_i();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);

        // Half the text width centres the name on x = 0, and the quad reaches one unit past each
        // side. For example, a 40-wide name gives a box from -21 to 21.
        int half = fr.func_78256_a(name) / 2;
        float opacity = backgroundOpacity.floatValue();

        // At zero opacity no quad is drawn and texturing is never toggled.
        if (opacity > 0.0F) {
            GlStateManager.func_179090_x();
            Tessellator tess = Tessellator.func_178181_a();
            WorldRenderer wr = tess.func_178180_c();
            wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
            wr.func_181662_b(-half - 1, -1.0, 0.0D).func_181666_a(0.0F, 0.0F, 0.0F, opacity).func_181675_d();
            wr.func_181662_b(-half - 1, 8.0, 0.0D).func_181666_a(0.0F, 0.0F, 0.0F, opacity).func_181675_d();
            wr.func_181662_b(half + 1, 8.0, 0.0D).func_181666_a(0.0F, 0.0F, 0.0F, opacity).func_181675_d();
            wr.func_181662_b(half + 1, -1.0, 0.0D).func_181666_a(0.0F, 0.0F, 0.0F, opacity).func_181675_d();
            tess.func_78381_a();
            GlStateManager.func_179098_w();
        }

        boolean shadow = textShadow.isOn();
        // While sneaking the name is drawn once. Otherwise it is drawn with the lower-alpha
        // colour, the two state calls that follow are applied, and then it is drawn again at full
        // alpha.
        if (sneaking) {
            fr.func_175065_a(name, -half, 0.0F, 0x20FFFFFF, shadow);
        } else {
            fr.func_175065_a(name, -half, 0.0F, 0x20FFFFFF, shadow);
            GlStateManager.func_179126_j();
            GlStateManager.func_179132_a(true);
            fr.func_175065_a(name, -half, 0.0F, 0xFFFFFFFF, shadow);
        }

        // These restore calls run on both paths, so after the standing path they repeat calls
        // already made; that repetition does no harm.
        GlStateManager.func_179126_j();
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179145_e();
        GlStateManager.func_179084_k();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179121_F();
    }
}
