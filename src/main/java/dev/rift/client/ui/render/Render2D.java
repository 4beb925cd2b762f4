/*
 * Draws 2D GUI shapes, textures and clipped regions for 1.8.9 by writing quads into the
 * Tessellator's WorldRenderer. begin() takes the GUI scale from a ScaledResolution and resets
 * additive mode and global alpha; beginVirtual() switches the drawing unit to a menu scale. Each
 * primitive sets GL up with setup2D(), draws one batch at once and restores a state vanilla drawing
 * accepts with end2D(), so callers can mix it with FontRenderer and need no closing call. Solid
 * fills go through quad(), textured fills through texQuad() or nineSlice(), and every colour passes
 * through applyAlpha() first. Scissors are kept in window pixels on a static stack and mirrored to
 * GL, so pushes and pops must balance within a frame.
 */
package dev.rift.client.ui.render;

import dev.rift.client.util.ColorUtil;

import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Thin facade over 2D GUI drawing primitives in the current GL space. All
 * colour and shape variants share one quad path and fold in the global alpha.
 */
public final class Render2D {
    /**
     * No instances; every member is static.
     */
    private Render2D() {}

    /**
     * Physical pixels per drawing unit: the GUI scale after begin(), the menu scale after
     * beginVirtual(). RiftFont rasterises its glyphs at this size.
     */
    private static int scaleFactor = 2;
    /**
     * Window pixels per GUI unit of the projection, set only by begin(); pushScissor converts the
     * modelview-mapped corners with it, because beginVirtual changes the drawing unit through the
     * modelview rather than the projection.
     */
    private static int guiScale = 2;
    /**
     * Chooses the additive blend in setup2D() for every later fill, until begin() or setAdditive
     * changes it.
     */
    private static boolean additive;
    /**
     * Kept within 0..1 by setGlobalAlpha; at 1, applyAlpha returns colours unchanged.
     */
    private static float globalAlpha = 1f;

    // Our own active-scissor stack in window pixels as {x0, y0, x1, y1} from the top-left,
    // mirrored to GL so vanilla drawing (font rendering) gets clipped too.
    private static final Deque<int[]> SCISSORS = new ArrayDeque<>();
    /** Receives the current modelview matrix in pushScissor. */
    private static final FloatBuffer MATRIX = BufferUtils.createFloatBuffer(16);

    /** Start drawing in the GUI space of {@code sr}. */
    public static void begin(ScaledResolution sr) {
        // Zero or negative values become 1.
        scaleFactor = guiScale = Math.max(1, sr.func_78325_e());
        // Resetting here keeps a previous page's glow or fade setting from carrying over.
        additive = false;
        globalAlpha = 1f;
    }

    /** Start drawing in the game's current GUI space, which is returned. */
    public static ScaledResolution begin() {
        ScaledResolution sr = new ScaledResolution(Minecraft.func_71410_x());
        begin(sr);
        return sr;
    }

    /**
     * Switch the drawing unit to {@code scale} physical pixels; returns the window size in those
     * units as {width, height}.
     */
    public static float[] beginVirtual(int scale) {
        Minecraft mc = Minecraft.func_71410_x();
        scaleFactor = Math.max(1, scale);
        return new float[] { mc.field_71443_c / (float) scaleFactor, mc.field_71440_d / (float) scaleFactor };
    }

    public static int scaleFactor() { return scaleFactor; }

    /**
     * Largest integer scale at which a 600x340 canvas still fits into the
     * window; at least 1.
     */
    public static int menuScale() {
        Minecraft mc = Minecraft.func_71410_x();
        // Integer division floors each ratio: a 1920x1080 window gives min(3, 3) = 3, a 1280x720
        // one gives min(2, 2) = 2, and anything under 600 wide or 340 high gives 0, which the next
        // line raises to 1.
        int f = Math.min(mc.field_71443_c / 600, mc.field_71440_d / 340);
        return Math.max(1, f);
    }

    /** Toggle additive blending for the current page (glow effects). */
    public static void setAdditive(boolean on) { additive = on; }

    /** Multiply all subsequent draw alpha (transition fades); clamped to 0..1. */
    public static void setGlobalAlpha(float alpha) { globalAlpha = Math.max(0f, Math.min(1f, alpha)); }
    public static float globalAlpha() { return globalAlpha; }

    /** Fold the global alpha into a color. */
    public static int applyAlpha(int c) {
        // At full alpha, colours pass through untouched. Otherwise ColorUtil.fade receives the
        // colour and the 0..1 factor, so one setGlobalAlpha call affects every draw until alpha is
        // reset.
        return globalAlpha >= 1f ? c : ColorUtil.fade(c, globalAlpha);
    }

    /**
     * Prepare GL for 2D fills: blending (additive when set), no alpha test so faint edges survive,
     * and no face culling so mirrored or rotated quads still draw.
     */
    public static void setup2D() {
        GlStateManager.func_179147_l();
        if (additive) {
            GlStateManager.func_179112_b(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        } else {
            // Alpha accumulates as coverage, so a HUD drawn into an empty buffer comes out
            // premultiplied.
            GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
        }
        GlStateManager.func_179118_c();
        GlStateManager.func_179129_p();
    }

    /**
     * Restore a state vanilla drawing accepts: texturing on, flat shading, the usual blend
     * function, alpha test and culling on, white colour.
     */
    public static void end2D() {
        GlStateManager.func_179098_w();
        GlStateManager.func_179103_j(GL11.GL_FLAT);
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179141_d();
        GlStateManager.func_179089_o();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
    }

    // ---- Batch core ----

    /**
     * Sets GL up and starts a quad batch: position + colour with texturing off when {@code tex} is
     * negative, otherwise position + uv + colour with {@code tex} bound.
     */
    private static WorldRenderer batch(int tex) {
        setup2D();
        if (tex < 0) {
            GlStateManager.func_179090_x();
        } else {
            GlStateManager.func_179098_w();
            GlStateManager.func_179144_i(tex);
        }
        // Smooth shading lets per-corner colours blend across each quad.
        GlStateManager.func_179103_j(GL11.GL_SMOOTH);
        WorldRenderer wr = Tessellator.func_178181_a().func_178180_c();
        wr.func_181668_a(GL11.GL_QUADS, tex < 0 ? DefaultVertexFormats.field_181706_f : DefaultVertexFormats.field_181709_i);
        return wr;
    }

    /** Draws the batch and restores the vanilla state. */
    private static void flush() {
        Tessellator.func_178181_a().func_78381_a();
        end2D();
    }

    private static void vertex(WorldRenderer wr, float x, float y, int c) {
        wr.func_181662_b(x, y, 0).func_181669_b(ColorUtil.red(c), ColorUtil.green(c), ColorUtil.blue(c), ColorUtil.alpha(c)).func_181675_d();
    }

    private static void vertex(WorldRenderer wr, float x, float y, float u, float v, int c) {
        wr.func_181662_b(x, y, 0).func_181673_a(u, v)
                .func_181669_b(ColorUtil.red(c), ColorUtil.green(c), ColorUtil.blue(c), ColorUtil.alpha(c)).func_181675_d();
    }

    // ---- Quad paths (4-corner gradient, alpha-scaled) ----
    private static void quad(float x, float y, float w, float h, int tl, int tr, int br, int bl) {
        // Zero or negative width or height draws nothing.
        if (w <= 0 || h <= 0) return;
        int a = applyAlpha(tl), b = applyAlpha(tr), c = applyAlpha(br), d = applyAlpha(bl);
        // OR-ing the four faded colours and keeping the top byte gives zero only when every
        // corner's alpha is zero. A single visible corner is enough to draw the whole quad.
        if (((a | b | c | d) >>> 24) == 0) return;
        WorldRenderer wr = batch(-1);
        // Corners go top-left, bottom-left, bottom-right, top-right. This is why gradientV passes
        // (top, top, bottom, bottom) as tl, tr, br, bl.
        vertex(wr, x, y, a);
        vertex(wr, x, y + h, d);
        vertex(wr, x + w, y + h, c);
        vertex(wr, x + w, y, b);
        flush();
    }

    private static void texQuad(int tex, float x, float y, float w, float h,
                                float u0, float v0, float u1, float v1, int color) {
        int c = applyAlpha(color);
        // Unlike quad, only zero size is rejected, so a negative w or h still draws, with its
        // corners mirrored. A negative texture id or a fully transparent colour draws nothing.
        if (w == 0 || h == 0 || (c >>> 24) == 0 || tex < 0) return;
        WorldRenderer wr = batch(tex);
        // One colour for all four corners; u0/v0 map to (x, y) and u1/v1 to the far corner.
        vertex(wr, x, y, u0, v0, c);
        vertex(wr, x, y + h, u0, v1, c);
        vertex(wr, x + w, y + h, u1, v1, c);
        vertex(wr, x + w, y, u1, v0, c);
        flush();
    }

    /** 9-slice quad; corners keep a fixed, unstretched radius. 4 columns x 4 rows of verts. */
    private static void nineSlice(int tex, float x, float y, float w, float h, float r, int top, int bottom) {
        if (w <= 0 || h <= 0) return;
        // The radius is capped at half the smaller side but not raised from negative.
        // roundedGradient clamps it to zero before calling, while shadow passes size * 2 as it is.
        r = Math.min(r, Math.min(w, h) / 2f);
        int t0 = applyAlpha(top), b0 = applyAlpha(bottom);
        // Skips only when both the top and bottom colours are fully transparent.
        if (((t0 | b0) >>> 24) == 0) return;
        WorldRenderer wr = batch(tex);
        // Four x stops and four y stops split the rectangle into a 3x3 grid: fixed r-sized
        // corners, plus edges and a centre that stretch. With w = 100, h = 20 and r = 15, the
        // clamp gives r = 10, so ys = y, y+10, y+10, y+20 and the middle row is empty.
        float[] xs = { x, x + r, x + w - r, x + w };
        float[] ys = { y, y + r, y + h - r, y + h };
        // Corner cells each take half the texture, while the stretched cells all sample the single
        // line at 0.5. The middle therefore stretches the texture's centre without distorting the
        // corners.
        float[] us = { 0f, 0.5f, 0.5f, 1f };
        for (int j = 0; j < 3; j++) {
            if (ys[j + 1] - ys[j] <= 0.001f) continue;   // zero-height band after r clamp
            // Each row takes its colours from its top and bottom edges as a fraction of h, so the
            // gradient stays continuous across rows.
            int c0 = ColorUtil.lerp(t0, b0, (ys[j] - y) / h);
            int c1 = ColorUtil.lerp(t0, b0, (ys[j + 1] - y) / h);
            for (int i = 0; i < 3; i++) {
                if (xs[i + 1] - xs[i] <= 0.001f) continue;   // zero-width band after r clamp
                vertex(wr, xs[i], ys[j], us[i], us[j], c0);
                vertex(wr, xs[i], ys[j + 1], us[i], us[j + 1], c1);
                vertex(wr, xs[i + 1], ys[j + 1], us[i + 1], us[j + 1], c1);
                vertex(wr, xs[i + 1], ys[j], us[i + 1], us[j], c0);
            }
        }
        flush();
    }

    // ============================================================
    // SHAPES
    // ============================================================
    public static void rect(float x, float y, float w, float h, int color) {
        // All four corners share one colour.
        quad(x, y, w, h, color, color, color, color);
    }

    /** Border of thickness t drawn inside the rect. */
    public static void outline(float x, float y, float w, float h, float t, int color) {
        // The horizontal strips span the full width, and the vertical strips sit between them (h -
        // 2t high). Corners are therefore not drawn twice, which matters for translucent colours.
        rect(x, y, w, t, color);
        rect(x, y + h - t, w, t, color);
        rect(x, y + t, t, h - 2 * t, color);
        rect(x + w - t, y + t, t, h - 2 * t, color);
    }

    public static void gradientV(float x, float y, float w, float h, int top, int bottom) {
        quad(x, y, w, h, top, top, bottom, bottom);
    }

    public static void gradientH(float x, float y, float w, float h, int left, int right) {
        // left goes to tl and bl, right to tr and br.
        quad(x, y, w, h, left, right, right, left);
    }

    /**
     * Rounded rectangle. Radius is clamped to half the smaller side. Tiny radii
     * (< 0.5px) fall back to a plain quad.
     */
    public static void roundedRect(float x, float y, float w, float h, float r, int color) {
        roundedGradient(x, y, w, h, r, color, color);
    }

    /**
     * Vertical gradient with rounded corners, drawn as a 9-slice of the circle texture.
     */
    public static void roundedGradient(float x, float y, float w, float h, float r, int top, int bottom) {
        if (w <= 0 || h <= 0) return;
        // Negative radii become 0 and large ones half the smaller side: w = 30, h = 10, r = 8
        // gives r = 5, a pill shape.
        r = Math.max(0f, Math.min(r, Math.min(w, h) / 2f));
        // Below half a pixel the rounding would not show, so the plain gradient quad is drawn
        // instead.
        if (r < 0.5f) { gradientV(x, y, w, h, top, bottom); return; }
        nineSlice(Textures.circle(), x, y, w, h, r, top, bottom);
    }

    /**
     * Soft drop shadow: the glow texture drawn as a 9-slice around the rect,
     * grown by size on every side.
     */
    public static void shadow(float x, float y, float w, float h, float size, int color) {
        // The corner radius is size * 2 before the nineSlice cap: a 50x30 rect with size 4 becomes
        // a 58x38 box at (x - 4, y - 4) with radius 8.
        nineSlice(Textures.glow(), x - size, y - size, w + size * 2, h + size * 2, size * 2, color, color);
    }

    /** Solid disc via the circle texture. */
    public static void circle(float cx, float cy, float radius, int color) {
        // The full texture is stretched over the square of side 2 * radius around the centre.
        texQuad(Textures.circle(), cx - radius, cy - radius, radius * 2, radius * 2, 0, 0, 1, 1, color);
    }

    /** Soft radial glow via the glow texture. */
    public static void glow(float cx, float cy, float radius, int color) {
        texQuad(Textures.glow(), cx - radius, cy - radius, radius * 2, radius * 2, 0, 0, 1, 1, color);
    }

    public static void texturedQuad(int texture, float x, float y, float w, float h, int color) {
        // Uses the full 0..1 UV range.
        texQuad(texture, x, y, w, h, 0, 0, 1, 1, color);
    }

    public static void texturedQuad(int texture, float x, float y, float w, float h,
                                    float u0, float v0, float u1, float v1, int color) {
        texQuad(texture, x, y, w, h, u0, v0, u1, v1, color);
    }

    /** Checkerboard of 4px cells (transparency backdrop). */
    public static void checker(float x, float y, float w, float h) {
        // The 2x2-texel checker texture repeats, so one texel covers 4 units and the light cell
        // sits at the top-left, as a light/dark checkerboard starting at (x, y).
        texQuad(Textures.checker(), x, y, w, h, 0, 0, w / 8f, h / 8f, 0xFFFFFFFF);
    }

    /** Textured quad centred at (cx,cy), rotated by degrees. */
    public static void texturedRotated(int texture, float cx, float cy, float w, float h, float degrees, int color) {
        // The push and pop keep the rotation from leaking into later draws.
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(cx, cy, 0);
        GlStateManager.func_179114_b(degrees, 0, 0, 1);
        // The quad is centred on the translated origin, so the rotation turns it about (cx, cy).
        texQuad(texture, -w / 2, -h / 2, w, h, 0, 0, 1, 1, color);
        GlStateManager.func_179121_F();
    }

    /** Hit-test in scaled screen coordinates (math only; no scissor). */
    public static boolean inside(float mx, float my, float x, float y, float w, float h) {
        // The test is half-open: the left and top edges count as inside, the right and bottom do
        // not, so adjacent cells never both claim a point.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    /**
     * Intersected scissor: transforms the rect to window pixels, intersects it
     * with the active stack top (so nested scissors only shrink), and applies
     * the result to GL immediately.
     */
    public static void pushScissor(float x, float y, float w, float h) {
        // Corners go through the current modelview (column-major), so translated or scaled
        // regions clip where they are actually drawn.
        MATRIX.clear();
        GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, MATRIX);
        float ax = MATRIX.get(0) * x + MATRIX.get(4) * y + MATRIX.get(12);
        float ay = MATRIX.get(1) * x + MATRIX.get(5) * y + MATRIX.get(13);
        float bx = MATRIX.get(0) * (x + w) + MATRIX.get(4) * (y + h) + MATRIX.get(12);
        float by = MATRIX.get(1) * (x + w) + MATRIX.get(5) * (y + h) + MATRIX.get(13);
        // GUI units become window pixels via the GUI scale, and floor on the start with ceil on
        // the end rounds outwards. With scale 2 and an untransformed rect (10, 10, 20, 5), the box
        // runs from (20, 20) to (60, 30).
        int sx = (int) Math.floor(Math.min(ax, bx) * guiScale);
        int sy = (int) Math.floor(Math.min(ay, by) * guiScale);
        int ex = (int) Math.ceil(Math.max(ax, bx) * guiScale);
        int ey = (int) Math.ceil(Math.max(ay, by) * guiScale);
        // Intersects with the parent box: a parent of (0, 0, 40, 100) turns the box above into
        // (20, 20, 40, 30).
        if (!SCISSORS.isEmpty()) {
            int[] p = SCISSORS.peek();
            sx = Math.max(sx, p[0]); sy = Math.max(sy, p[1]);
            ex = Math.min(ex, p[2]); ey = Math.min(ey, p[3]);
        }
        // Without overlap, the end is raised to the start, which gives a zero-size box that clips
        // everything instead of a negative one.
        int[] box = { sx, sy, Math.max(sx, ex), Math.max(sy, ey) };
        SCISSORS.push(box);
        applyScissor(box);
    }

    public static void popScissor() {
        // Extra pops are ignored.
        if (SCISSORS.isEmpty()) return;
        SCISSORS.pop();
        // Re-applies the parent box, or turns GL scissoring off once the stack is empty.
        if (SCISSORS.isEmpty()) GL11.glDisable(GL11.GL_SCISSOR_TEST);
        else applyScissor(SCISSORS.peek());
    }

    private static void applyScissor(int[] box) {
        int winH = Minecraft.func_71410_x().field_71440_d; // GL scissor origin is bottom-left
        // Converts the top-left box to x, bottom, width and height: with a 1080-high window, box
        // (20, 20, 40, 30) becomes (20, 1050, 20, 10).
        GL11.glScissor(box[0], winH - box[3], box[2] - box[0], box[3] - box[1]);
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
    }
}
