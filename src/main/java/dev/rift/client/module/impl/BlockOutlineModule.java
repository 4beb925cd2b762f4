/*
 * Replaces the highlight of the targeted block: for a block target whose material is not
 * Material.field_151579_a and that passes the func_177746_a check, it cancels the event and draws
 * its own box around the block's bounds as a filled overlay, an outline, or both, chosen by Style.
 * The box is moved into camera-relative space using the player's interpolated position, and GL
 * state is changed before drawing and restored after. Settings that the current style does not use
 * are hidden.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.Module;
import dev.rift.client.setting.ColorSetting;
import dev.rift.client.setting.ModeSetting;
import dev.rift.client.setting.NumberSetting;
import dev.rift.client.util.ColorUtil;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;

import org.lwjgl.opengl.GL11;

/** Recolours the box drawn around the block you are looking at. */
public class BlockOutlineModule extends Module {

    /**
     * Both the draw path and the visibility rules test the option by its string name, so renaming
     * an option means changing those strings too.
     */
    private final ModeSetting mode = add(new ModeSetting("mode", "Style", "Outline, a filled overlay, or both.",
            "Outline", "Outline", "Overlay", "Both"));

    private final ColorSetting outlineColor = add(new ColorSetting("outlineColor", "Outline Color",
            "Colour of the outline.", 0xFFA855F7));
    private final NumberSetting lineWidth = add(new NumberSetting("lineWidth", "Line Width",
            "Thickness of the outline.", 2.5, 1.0, 8.0, 0.5));

    /**
     * Its alpha byte goes straight into the vertex colours, so the overlay's opacity comes from
     * this setting.
     */
    private final ColorSetting fillColor = add(new ColorSetting("fillColor", "Overlay Color",
            "Colour and opacity of the overlay.", 0x40A855F7));

    public BlockOutlineModule() {
        super("blockoutline", "Block Outline", "Customize the highlight on the block you're looking at.",
                "\u2b1a", Category.VISUAL);
        // Outline colour and width show unless the style is Overlay, overlay colour shows unless
        // it is Outline, so Both shows all three.
        outlineColor.visibleWhen(() -> !mode.is("Overlay"));
        lineWidth.visibleWhen(() -> !mode.is("Overlay"));
        fillColor.visibleWhen(() -> !mode.is("Outline"));
    }

    @Override
    public void onBlockHighlight(DrawBlockHighlightEvent e) {
        MovingObjectPosition mop = e.target;
        // Anything other than subID 0 with a block target while a world exists returns without
        // cancelling, leaving the default highlight.
        if (e.subID != 0 || mop == null || mop.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK
                || mc.field_71441_e == null) return;

        BlockPos pos = mop.func_178782_a();
        Block block = mc.field_71441_e.func_180495_p(pos).func_177230_c();
        // Returning before setCanceled lets the default highlight draw for these targets.
        if (block.func_149688_o() == Material.field_151579_a || !mc.field_71441_e.func_175723_af().func_177746_a(pos)) return;
        e.setCanceled(true); // we draw the replacement - the vanilla outline would sit on top of it

        EntityPlayer p = e.player;
        float pt = e.partialTicks;
        // Interpolates between previous and current position by the partial tick so the box
        // follows the smoothly moving camera: previous 10, current 11, pt 0.25 gives 10.25.
        double dx = p.field_70142_S + (p.field_70165_t - p.field_70142_S) * pt;
        double dy = p.field_70137_T + (p.field_70163_u - p.field_70137_T) * pt;
        double dz = p.field_70136_U + (p.field_70161_v - p.field_70136_U) * pt;

        // func_180654_a is called on the block before its box is read; the box is then grown by
        // 0.002 per side so it sits just outside the block's faces, and shifted by minus the
        // player position into camera space.
        block.func_180654_a(mc.field_71441_e, pos);
        AxisAlignedBB bb = block.func_180646_a(mc.field_71441_e, pos)
                .func_72314_b(0.002, 0.002, 0.002)
                .func_72317_d(-dx, -dy, -dz);

        // Blending, textures and depth writes are changed for the untextured translucent draw, and
        // the three calls after drawing undo them in reverse order.
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179090_x();
        GlStateManager.func_179132_a(false);

        // The overlay is drawn first so in Both mode the outline lands on top of it.
        if (!mode.is("Outline")) fill(bb, fillColor.getColor());
        if (!mode.is("Overlay")) {
            int c = outlineColor.getColor();
            // The width goes back to 1 afterwards so later line drawing keeps its usual thickness.
            GL11.glLineWidth(lineWidth.floatValue());
            RenderGlobal.func_181563_a(bb,
                    ColorUtil.red(c), ColorUtil.green(c), ColorUtil.blue(c), ColorUtil.alpha(c));
            GL11.glLineWidth(1.0f);
        }

        GlStateManager.func_179132_a(true);
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
    }

    /** Fills the six faces of a box - RenderGlobal only provides the outline. */
    private static void fill(AxisAlignedBB b, int c) {
        int r = ColorUtil.red(c), g = ColorUtil.green(c), blue = ColorUtil.blue(c), a = ColorUtil.alpha(c);
        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();
        GlStateManager.func_179129_p();
        // The mode and the position-colour format must match what v writes for each vertex.
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        // Each source line writes two vertices, and every four consecutive vertices form one face
        // of the box, so the order within a group decides the quad's winding.
        v(wr, b.field_72340_a, b.field_72338_b, b.field_72339_c, r, g, blue, a); v(wr, b.field_72336_d, b.field_72338_b, b.field_72339_c, r, g, blue, a);
        v(wr, b.field_72336_d, b.field_72338_b, b.field_72334_f, r, g, blue, a); v(wr, b.field_72340_a, b.field_72338_b, b.field_72334_f, r, g, blue, a);
        v(wr, b.field_72340_a, b.field_72337_e, b.field_72339_c, r, g, blue, a); v(wr, b.field_72340_a, b.field_72337_e, b.field_72334_f, r, g, blue, a);
        v(wr, b.field_72336_d, b.field_72337_e, b.field_72334_f, r, g, blue, a); v(wr, b.field_72336_d, b.field_72337_e, b.field_72339_c, r, g, blue, a);
        v(wr, b.field_72340_a, b.field_72338_b, b.field_72339_c, r, g, blue, a); v(wr, b.field_72340_a, b.field_72337_e, b.field_72339_c, r, g, blue, a);
        v(wr, b.field_72336_d, b.field_72337_e, b.field_72339_c, r, g, blue, a); v(wr, b.field_72336_d, b.field_72338_b, b.field_72339_c, r, g, blue, a);
        v(wr, b.field_72340_a, b.field_72338_b, b.field_72334_f, r, g, blue, a); v(wr, b.field_72336_d, b.field_72338_b, b.field_72334_f, r, g, blue, a);
        v(wr, b.field_72336_d, b.field_72337_e, b.field_72334_f, r, g, blue, a); v(wr, b.field_72340_a, b.field_72337_e, b.field_72334_f, r, g, blue, a);
        v(wr, b.field_72340_a, b.field_72338_b, b.field_72339_c, r, g, blue, a); v(wr, b.field_72340_a, b.field_72338_b, b.field_72334_f, r, g, blue, a);
        v(wr, b.field_72340_a, b.field_72337_e, b.field_72334_f, r, g, blue, a); v(wr, b.field_72340_a, b.field_72337_e, b.field_72339_c, r, g, blue, a);
        v(wr, b.field_72336_d, b.field_72338_b, b.field_72339_c, r, g, blue, a); v(wr, b.field_72336_d, b.field_72337_e, b.field_72339_c, r, g, blue, a);
        v(wr, b.field_72336_d, b.field_72337_e, b.field_72334_f, r, g, blue, a); v(wr, b.field_72336_d, b.field_72338_b, b.field_72334_f, r, g, blue, a);
        tess.func_78381_a();
        GlStateManager.func_179089_o();
    }

    private static void v(WorldRenderer wr, double x, double y, double z, int r, int g, int b, int a) {
        // Writes position, then colour, then ends the vertex, which is the order the format chosen
        // in fill expects.
        wr.func_181662_b(x, y, z).func_181669_b(r, g, b, a).func_181675_d();
    }
}
