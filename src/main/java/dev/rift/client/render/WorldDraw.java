/*
 * Helpers for drawing in camera-relative world space. Callers bracket their drawing with begin and
 * end, which set up and then undo a depth-off, texture-off, blended state. boxOf turns an entity
 * into a camera-relative box for outline or fill. Quads and lines go into the Tessellator's
 * buffer: beginQuads or beginLines starts a batch, fill, floor and vertex add to it, and draw
 * flushes it. crosshair reads back the live modelview matrix, and label applies its own transform
 * around its drawing.
 */
package dev.rift.client.render;

import dev.rift.client.util.ColorUtil;

import java.nio.FloatBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector4f;

/** In-world drawing helpers: depth-off overlays, the camera's view direction, and 3D labels. */
public final class WorldDraw {

    private static final Minecraft mc = Minecraft.func_71410_x();
    /**
     * Every crosshair call reuses this buffer for the 16 modelview floats, so no native buffer is
     * allocated per call.
     */
    private static final FloatBuffer MODELVIEW = BufferUtils.createFloatBuffer(16);

    private WorldDraw() {}

    /** Current render-camera position ({@link RenderManager}'s view origin). */
    public static Vec3 camera() {
        RenderManager rm = mc.func_175598_ae();
        return new Vec3(rm.field_78730_l, rm.field_78731_m, rm.field_78728_n);
    }

    /** Start a depth-off, texture-off, blend-on draw state. Pair with {@link #end()}. */
    public static void begin() {
        // This first call pairs with the last call in end. Without a matching end, the depth,
        // texture and blend settings stay in effect for whatever draws next.
        GlStateManager.func_179094_E();
        GlStateManager.func_179090_x();
        GlStateManager.func_179140_f();
        GlStateManager.func_179097_i();
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179129_p();
        GlStateManager.func_179147_l();
        // Colour blends by source alpha (GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA), while the written
        // alpha takes the source's alpha (GL_ONE, GL_ZERO).
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    public static void end() {
        GL11.glLineWidth(1.0F);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179084_k();
        GlStateManager.func_179089_o();
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179126_j();
        GlStateManager.func_179098_w();
        GlStateManager.func_179121_F();
    }

    /** Entity's interpolated bounding box in camera-relative world coords. */
    public static AxisAlignedBB boxOf(Entity e, Vec3 cam, float partialTicks) {
        // Each axis is interpolated from field_70142_S-style values toward field_70165_t-style
        // values by partialTicks: with 10 and 12 and partialTicks 0.25, x is 10.5.
        double x = e.field_70142_S + (e.field_70165_t - e.field_70142_S) * partialTicks;
        double y = e.field_70137_T + (e.field_70163_u - e.field_70137_T) * partialTicks;
        double z = e.field_70136_U + (e.field_70161_v - e.field_70136_U) * partialTicks;
        // The offset is the interpolated coordinate minus field_70165_t minus the camera. In the
        // example, with camera x 100, the box moves by 10.5 - 12 - 100 = -101.5.
        return e.func_174813_aQ()
                .func_72317_d(x - e.field_70165_t - cam.field_72450_a, y - e.field_70163_u - cam.field_72448_b,
                        z - e.field_70161_v - cam.field_72449_c);
    }

    /** Vanilla selection-box outline. */
    public static void outline(AxisAlignedBB b, int c) {
        RenderGlobal.func_181563_a(
                b, ColorUtil.red(c), ColorUtil.green(c), ColorUtil.blue(c), ColorUtil.alpha(c));
    }

    /**
     * Vertices go in fours; lines from beginLines go in pairs.
     */
    public static WorldRenderer beginQuads() {
        WorldRenderer wr = Tessellator.func_178181_a().func_178180_c();
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        return wr;
    }

    public static WorldRenderer beginLines() {
        WorldRenderer wr = Tessellator.func_178181_a().func_178180_c();
        wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        return wr;
    }

    public static void draw() {
        Tessellator.func_178181_a().func_78381_a();
    }

    /** Six quads of a filled box. */
    public static void fill(WorldRenderer wr, AxisAlignedBB b, int c) {
        // The six quads hold y at field_72338_b and then field_72337_e, z at field_72339_c and
        // then field_72334_f, and x at field_72340_a and then field_72336_d. wr must be in
        // GL_QUADS mode.
        quad(wr, c, b.field_72340_a, b.field_72338_b, b.field_72339_c, b.field_72336_d, b.field_72338_b, b.field_72339_c, b.field_72336_d, b.field_72338_b, b.field_72334_f, b.field_72340_a, b.field_72338_b, b.field_72334_f);
        quad(wr, c, b.field_72340_a, b.field_72337_e, b.field_72339_c, b.field_72336_d, b.field_72337_e, b.field_72339_c, b.field_72336_d, b.field_72337_e, b.field_72334_f, b.field_72340_a, b.field_72337_e, b.field_72334_f);
        quad(wr, c, b.field_72340_a, b.field_72338_b, b.field_72339_c, b.field_72336_d, b.field_72338_b, b.field_72339_c, b.field_72336_d, b.field_72337_e, b.field_72339_c, b.field_72340_a, b.field_72337_e, b.field_72339_c);
        quad(wr, c, b.field_72340_a, b.field_72338_b, b.field_72334_f, b.field_72336_d, b.field_72338_b, b.field_72334_f, b.field_72336_d, b.field_72337_e, b.field_72334_f, b.field_72340_a, b.field_72337_e, b.field_72334_f);
        quad(wr, c, b.field_72340_a, b.field_72338_b, b.field_72339_c, b.field_72340_a, b.field_72338_b, b.field_72334_f, b.field_72340_a, b.field_72337_e, b.field_72334_f, b.field_72340_a, b.field_72337_e, b.field_72339_c);
        quad(wr, c, b.field_72336_d, b.field_72338_b, b.field_72339_c, b.field_72336_d, b.field_72338_b, b.field_72334_f, b.field_72336_d, b.field_72337_e, b.field_72334_f, b.field_72336_d, b.field_72337_e, b.field_72339_c);
    }

    /** Horizontal rectangle at {@code y}. */
    public static void floor(WorldRenderer wr, double x0, double z0, double x1, double z1, double y, int c) {
        quad(wr, c, x0, y, z0, x1, y, z0, x1, y, z1, x0, y, z1);
    }

    /**
     * p holds four x,y,z triples that all share colour c. Fewer than 12 values throws
     * ArrayIndexOutOfBoundsException; anything beyond 12 is ignored.
     */
    private static void quad(WorldRenderer wr, int c, double... p) {
        for (int i = 0; i < 12; i += 3) vertex(wr, p[i], p[i + 1], p[i + 2], c);
    }

    public static void vertex(WorldRenderer wr, double x, double y, double z, int c) {
        wr.func_181662_b(x, y, z).func_181669_b(ColorUtil.red(c), ColorUtil.green(c), ColorUtil.blue(c), ColorUtil.alpha(c)).func_181675_d();
    }

    /** Point one unit ahead of the render camera along its view direction — what the crosshair passes through. */
    public static Vec3 crosshair() {
        // clear resets position and limit so glGetFloat writes from index 0 on every call.
        MODELVIEW.clear();
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, MODELVIEW);
        Matrix4f m = new Matrix4f();
        m.load(MODELVIEW);
        // A singular matrix makes invert return null, and the origin is returned instead.
        if (m.invert() == null) return new Vec3(0, 0, 0);
        // In eye space the camera looks down -z, so (0,0,-1,1) lies one unit ahead. Transformed
        // through the inverse, it lands in the matrix's input space.
        Vector4f p = Matrix4f.transform(m, new Vector4f(0.0F, 0.0F, -1.0F, 1.0F), null);
        return new Vec3(p.x, p.y, p.z);
    }

    /**
     * Billboarded text label floating in the world at {@code at} (camera-relative), always
     * facing the camera, drawn with the vanilla font over a {@code background} plate.
     */
    public static void label(String text, Vec3 at, float size, int background) {
        RenderManager rm = mc.func_175598_ae();
        FontRenderer font = mc.field_71466_p;
        Entity view = mc.func_175606_aa();
        double eye = view == null ? 1.62 : view.func_70047_e();
        // Example: at (6, eye, 8) gives far 10, so with size 1 the scale is 0.0266666688 × 1.25.
        // Within 8 blocks the multiplier stays 1.
        double far = Math.sqrt(at.field_72450_a * at.field_72450_a + (at.field_72448_b - eye) * (at.field_72448_b - eye)
                + at.field_72449_c * at.field_72449_c);
        // beyond 8 blocks the label grows with distance so it keeps its on-screen size
        double scale = 0.0266666688 * size * Math.max(1.0, far / 8.0);

        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(at.field_72450_a, at.field_72448_b, at.field_72449_c);
        // When field_74320_O equals 2, the x rotation uses the negated field_78732_j.
        GlStateManager.func_179114_b(-rm.field_78735_i, 0, 1, 0);
        GlStateManager.func_179114_b(mc.field_71474_y.field_74320_O == 2 ? -rm.field_78732_j : rm.field_78732_j, 1, 0, 0);
        GlStateManager.func_179139_a(-scale, -scale, scale);

        // half centres the text horizontally: a width of 40 puts the glyphs from x -20 to 20. top
        // is minus field_78288_b, so the text fills y from top to 0.
        double half = font.func_78256_a(text) / 2.0;
        int top = -font.field_78288_b;

        // the background plate behind the glyphs, then the glyphs themselves
        GlStateManager.func_179090_x();
        WorldRenderer wr = beginQuads();
        // The plate reaches one unit past the text on the left, right and top. With half 20 and
        // top -9 it covers x -21 to 21 and y -10 to 0, at z 0 like the glyphs.
        quad(wr, background, -half - 1.0, top - 1, 0.0, -half - 1.0, 0.0, 0.0, half + 1.0, 0.0, 0.0, half + 1.0,
                top - 1, 0.0);
        draw();
        GlStateManager.func_179098_w();
        font.func_175065_a(text, (float) -half, top, -1, false);

        // These repeat begin's texture and blend calls, so drawing after the label continues in
        // begin's state.
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GlStateManager.func_179121_F();
    }
}
