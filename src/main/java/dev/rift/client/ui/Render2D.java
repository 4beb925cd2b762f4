/*
 * Draws 2D GUI shapes, textures, clipped regions and text by writing quads straight into vertex
 * buffers through the context's buffer callback, flushing the context before each batch. A page
 * frame binds a context with begin(), draws through the context-free overloads that read the
 * static cur field, and then calls end() to flush, drop leftover scissors and reset additive mode
 * and global alpha. The explicit overloads take any context but still read the same static
 * additive flag and global alpha. Solid fills go through quad(), textured fills through texQuad()
 * or nineSlice(), and every colour passes through applyAlpha() first. Scissors are kept in
 * framebuffer pixels on a static stack and mirrored to GL, so pushes and pops must balance within
 * a frame.
 */
package dev.rift.client.ui;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.rift.client.render.RiftLayers;
import dev.rift.client.util.ColorUtil;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.class_1011;
import net.minecraft.class_1041;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4588;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Thin facade over 2D GUI drawing primitives, backed by the custom layers in
 * {@link RiftLayers}.
 *
 * <ul>
 *   <li><b>Page API</b> (no context argument) draws onto the context passed to
 *       {@link #begin}.</li>
 *   <li><b>Explicit API</b> ({@code (ctx, ...)}) draws onto any given context.</li>
 * </ul>
 * All color/shape variants share one quad path and fold in the global alpha.
 */
public final class Render2D {
    /**
     * No instances; every member is static.
     */
    private Render2D() {}

    /**
     * Client handle, read for the window size and GUI scale, the texture manager in ensureTexture,
     * and the font.
     */
    private static final class_310 mc = class_310.method_1551();

    // ---- Nine-slice texture (built lazily) ----
    private static final class_2960 ROUND = class_2960.method_60655("riftclient", "dynamic/round");
    /**
     * Font id given to the style in display(); displayWidth and displayText both measure and draw
     * with it.
     */
    private static final class_2960 DISPLAY_FONT = class_2960.method_60655("riftclient", "display");
    /**
     * Side length in pixels of the generated disc texture; ensureTexture centres the disc at TEX /
     * 2.
     */
    private static final int TEX = 64;
    /**
     * Set only after the texture is registered, so ensureTexture builds and registers ROUND at
     * most once.
     */
    private static boolean ready;

    // ---- Page-scoped state (set in begin, reset in end) ----
    private static class_332 cur;
    /**
     * Stored by begin() from pixelsPerUnit and never below 1; pushScissor converts with the
     * window's scale rather than this value.
     */
    private static int scaleFactor = 2;
    /**
     * Chooses the additive layer in colorLayer() and the additive variant in
     * RiftLayers.guiTextured for every later fill, until begin(), end() or setAdditive changes it.
     */
    private static boolean additive;
    /**
     * Kept within 0..1 by setGlobalAlpha; at 1, applyAlpha returns colours unchanged.
     */
    private static float globalAlpha = 1f;

    // Our own active-scissor stack in framebuffer pixels, mirrored to GL so vanilla
    // drawing (font rendering) gets clipped too.
    private static final Deque<int[]> SCISSORS = new ArrayDeque<>();

    /** Bind to a page frame's context before drawing. */
    public static void begin(class_332 ctx, int pixelsPerUnit) {
        // The stored context is the target of every page-frame overload until the next begin.
        cur = ctx;
        // Zero or negative values become 1.
        scaleFactor = Math.max(1, pixelsPerUnit);
        // Resetting here keeps a previous page's glow or fade setting from carrying over.
        additive = false;
        globalAlpha = 1f;
    }

    /** Flush the page frame's buffered 2D passes and drop any open scissors. */
    public static void end() {
        // Flushes the bound context so pending batches draw before GL scissor state changes; a
        // null context, as before the first begin, is skipped.
        if (cur != null) cur.method_51452();
        // Unbalanced pushScissor calls are discarded here, and GL scissoring is switched off only
        // when something was left on the stack.
        if (!SCISSORS.isEmpty()) {
            SCISSORS.clear();
            RenderSystem.disableScissor();
        }
        additive = false;
        globalAlpha = 1f;
    }

    public static class_332 ctx() { return cur; }

    public static int scaleFactor() { return scaleFactor; }
    /** Vanilla GUI scale, rounded and at least 1. */
    public static int guiScale() { return Math.max(1, (int) Math.round(mc.method_22683().method_4495())); }

    /**
     * Largest integer scale at which a 600x340 canvas still fits into the
     * framebuffer; at least 1.
     */
    public static int menuScale() {
        class_1041 w = mc.method_22683();
        // Integer division floors each ratio: a 1920x1080 framebuffer gives min(3, 3) = 3, a
        // 1280x720 one gives min(2, 2) = 2, and anything under 600 wide or 340 high gives 0, which
        // the next line raises to 1.
        int f = Math.min(w.method_4489() / 600, w.method_4506() / 340);
        return Math.max(1, f);
    }

    /** Toggle the additive color layer for the current page (glow effects). */
    public static void setAdditive(boolean on) { additive = on; }

    /** Multiply all subsequent draw alpha (transition fades); clamped to 0..1. */
    public static void setGlobalAlpha(float alpha) { globalAlpha = Math.max(0f, Math.min(1f, alpha)); }
    public static float globalAlpha() { return globalAlpha; }

    public static boolean additive() { return additive; }

    /** Fold the global alpha into a color. */
    public static int applyAlpha(int c) {
        // At full alpha, colours pass through untouched. Otherwise ColorUtil.fade receives the
        // colour and the 0..1 factor, so one setGlobalAlpha call affects every draw until alpha is
        // reset.
        return globalAlpha >= 1f ? c : ColorUtil.fade(c, globalAlpha);
    }

    // ---- Transform helpers (page frame) ----
    public static void push() { cur.method_51448().method_22903(); }
    /**
     * Must pair with an earlier push on the same context's matrix stack; texturedRotated relies on
     * this pairing.
     */
    public static void pop() { cur.method_51448().method_22909(); }
    public static void translate(float x, float y, float z) { cur.method_51448().method_46416(x, y, z); }
    public static void scale(float x, float y, float z) { cur.method_51448().method_22905(x, y, z); }

    /** Rotate around Z about the current origin (call after translating to the pivot). */
    public static void rotateZ(float degrees) {
        // The pivot is whatever origin translate has set, so translate to the centre first, as
        // texturedRotated does.
        cur.method_51448().method_22907(class_7833.field_40718.rotationDegrees(degrees));
    }

    /**
     * Builds an anti-aliased white disc once, registers it under ROUND, and marks it ready.
     */
    private static void ensureTexture() {
        if (ready) return;
        class_1011 img = new class_1011(TEX, TEX, false);
        float c = TEX / 2f;
        for (int y = 0; y < TEX; y++) {
            for (int x = 0; x < TEX; x++) {
                // Distance from each pixel's centre (x + 0.5) to the texture centre. With TEX = 64
                // the centre is 32, so pixel (31, 31) has d ≈ 0.71 and pixel (0, 0) has d ≈ 44.5.
                double d = Math.sqrt((x + 0.5 - c) * (x + 0.5 - c) + (y + 0.5 - c) * (y + 0.5 - c));
                // Coverage falls linearly over one pixel at the rim: d = 0.71 gives 31.8, clamped
                // to 1 (opaque); d = 32 gives 0.5; d = 44.5 gives 0 (transparent).
                double a = Math.max(0, Math.min(1, (c - d) + 0.5));
                // Only alpha varies; RGB stays white, so the vertex colour alone tints the disc.
                img.method_61941(x, y, (((int) Math.round(a * 255)) << 24) | 0x00FFFFFF);
            }
        }
        class_1043 tex = new class_1043(img);
        tex.method_4527(true, false);
        // Registration comes before ready is set, so if this throws, ready stays false and the
        // next call rebuilds.
        mc.method_1531().method_4616(ROUND, tex);
        ready = true;
    }

    /**
     * The disc is built on first use, so callers can ask for the id at any time.
     */
    public static class_2960 roundTexture() { ensureTexture(); return ROUND; }

    // ---- Layer + fill core ----
    private static class_1921 colorLayer() {
        // Both shape paths read the static additive flag at call time, so setAdditive affects
        // explicit-context draws too.
        return additive ? RiftLayers.guiAdditive() : class_1921.method_51784();
    }

    // ---- Quad paths (explicit ctx, 4-corner gradient, alpha-scaled) ----
    private static void quad(class_332 ctx, float x, float y, float w, float h, int tl, int tr, int br, int bl) {
        // Zero or negative width or height draws nothing.
        if (w <= 0 || h <= 0) return;
        int a = applyAlpha(tl), b = applyAlpha(tr), c = applyAlpha(br), d = applyAlpha(bl);
        // OR-ing the four faded colours and keeping the top byte gives zero only when every
        // corner's alpha is zero. A single visible corner, for example alpha 0x01 at bottom-right,
        // is enough to draw the whole quad.
        if (((a | b | c | d) >>> 24) == 0) return;
        class_1921 layer = colorLayer();
        ctx.method_51452();
        // The pose matrix is read inside the callback, so the current push, translate, scale and
        // rotate apply to the corners.
        ctx.method_64039(vcp -> {
            class_4588 vc = vcp.getBuffer(layer);
            Matrix4f m = ctx.method_51448().method_23760().method_23761();
            // Corners go top-left, bottom-left, bottom-right, top-right. This is why gradientV
            // passes (top, top, bottom, bottom) as tl, tr, br, bl.
            vc.method_22918(m, x, y, 0).method_39415(a);
            vc.method_22918(m, x, y + h, 0).method_39415(d);
            vc.method_22918(m, x + w, y + h, 0).method_39415(c);
            vc.method_22918(m, x + w, y, 0).method_39415(b);
        });
    }

    private static void texQuad(class_332 ctx, class_2960 tex, float x, float y, float w, float h,
                                float u0, float v0, float u1, float v1, int color) {
        int c = applyAlpha(color);
        // Unlike quad, only zero size is rejected, so a negative w or h still draws, with its
        // corners mirrored. A null texture or a fully transparent colour draws nothing.
        if (w == 0 || h == 0 || (c >>> 24) == 0 || tex == null) return;
        // The textured layer is picked per texture and follows the additive flag.
        class_1921 layer = RiftLayers.guiTextured(tex, additive);
        ctx.method_51452();
        ctx.method_64039(vcp -> {
            class_4588 vc = vcp.getBuffer(layer);
            Matrix4f m = ctx.method_51448().method_23760().method_23761();
            // One colour for all four corners; u0/v0 map to (x, y) and u1/v1 to the far corner.
            vc.method_22918(m, x, y, 0).method_22913(u0, v0).method_39415(c);
            vc.method_22918(m, x, y + h, 0).method_22913(u0, v1).method_39415(c);
            vc.method_22918(m, x + w, y + h, 0).method_22913(u1, v1).method_39415(c);
            vc.method_22918(m, x + w, y, 0).method_22913(u1, v0).method_39415(c);
        });
    }

    /** 9-slice quad; corners keep a fixed, unstretched radius. 4 columns x 4 rows of verts. */
    private static void nineSlice(class_332 ctx, class_2960 tex, float x, float y, float w, float h,
                                  float r, int top, int bottom) {
        if (w <= 0 || h <= 0) return;
        // The radius is capped at half the smaller side but not raised from negative.
        // roundedGradient clamps it to zero before calling, while the shadow overloads pass size *
        // 2 (plus r) as it is.
        r = Math.min(r, Math.min(w, h) / 2f);
        final int t0 = applyAlpha(top), b0 = applyAlpha(bottom);
        // Skips only when both the top and bottom colours are fully transparent.
        if (((t0 | b0) >>> 24) == 0) return;
        final float rr = r;
        class_1921 layer = RiftLayers.guiTextured(tex, additive);
        ctx.method_51452();
        ctx.method_64039(vcp -> {
            class_4588 vc = vcp.getBuffer(layer);
            Matrix4f m = ctx.method_51448().method_23760().method_23761();
            // Four x stops and four y stops split the rectangle into a 3x3 grid: fixed rr-sized
            // corners, plus edges and a centre that stretch. With w = 100, h = 20 and r = 15, the
            // clamp gives rr = 10, so ys = y, y+10, y+10, y+20 and the middle row is empty.
            float[] xs = { x, x + rr, x + w - rr, x + w };
            float[] ys = { y, y + rr, y + h - rr, y + h };
            // Corner cells each take half the texture, while the stretched cells all sample the
            // single line at 0.5. The middle therefore stretches the texture's centre without
            // distorting the corners.
            float[] us = { 0f, 0.5f, 0.5f, 1f };
            for (int j = 0; j < 3; j++) {
                if (ys[j + 1] - ys[j] <= 0.001f) continue;   // zero-height band after rr clamp
                // Each row takes its colours from its top and bottom edges as a fraction of h, so
                // the gradient stays continuous across rows. With h = 20 and rr = 5, the rows
                // start at fractions 0, 0.25 and 0.75.
                int c0 = ColorUtil.lerp(t0, b0, (ys[j] - y) / h);
                int c1 = ColorUtil.lerp(t0, b0, (ys[j + 1] - y) / h);
                for (int i = 0; i < 3; i++) {
                    if (xs[i + 1] - xs[i] <= 0.001f) continue;   // zero-width band after rr clamp
                    vc.method_22918(m, xs[i], ys[j], 0).method_22913(us[i], us[j]).method_39415(c0);
                    vc.method_22918(m, xs[i], ys[j + 1], 0).method_22913(us[i], us[j + 1]).method_39415(c1);
                    vc.method_22918(m, xs[i + 1], ys[j + 1], 0).method_22913(us[i + 1], us[j + 1]).method_39415(c1);
                    vc.method_22918(m, xs[i + 1], ys[j], 0).method_22913(us[i + 1], us[j]).method_39415(c0);
                }
            }
        });
    }

    // ============================================================
    // EXPLICIT API (any context)
    // ============================================================
    public static void rect(class_332 ctx, float x, float y, float w, float h, int color) {
        // All four corners share one colour.
        quad(ctx, x, y, w, h, color, color, color, color);
    }

    public static void gradientV(class_332 ctx, float x, float y, float w, float h, int top, int bottom) {
        quad(ctx, x, y, w, h, top, top, bottom, bottom);
    }

    public static void gradientH(class_332 ctx, float x, float y, float w, float h, int left, int right) {
        // left goes to tl and bl, right to tr and br.
        quad(ctx, x, y, w, h, left, right, right, left);
    }

    /**
     * Rounded rectangle. Radius is clamped to half the smaller side. Tiny radii
     * (< 0.5px) fall back to a plain quad.
     */
    public static void roundedRect(class_332 ctx, float x, float y, float w, float h, float r, int color) {
        roundedGradient(ctx, x, y, w, h, r, color, color);
    }

    /**
     * Vertical gradient with rounded corners, drawn as a 9-slice of the circle texture.
     */
    public static void roundedGradient(class_332 ctx, float x, float y, float w, float h, float r, int top, int bottom) {
        if (w <= 0 || h <= 0) return;
        // Negative radii become 0 and large ones half the smaller side: w = 30, h = 10, r = 8
        // gives r = 5, a pill shape.
        r = Math.max(0f, Math.min(r, Math.min(w, h) / 2f));
        // Below half a pixel the rounding would not show, so the plain gradient quad is drawn
        // instead.
        if (r < 0.5f) { gradientV(ctx, x, y, w, h, top, bottom); return; }
        nineSlice(ctx, Textures.circle(), x, y, w, h, r, top, bottom);
    }

    /**
     * Hollow rounded outline. Straight edges are thin rects; the four corners are
     * quarter-circle strips (~1.5 segments per px of radius). The radius is clamped
     * to at least t and at most half the smaller side.
     */
    public static void roundedOutline(class_332 ctx, float x, float y, float w, float h, float r, float t,
                                      int color) {
        // Tests only the unfaded colour; global alpha is applied later by rect and cornerRing.
        if ((color >>> 24) == 0) return;
        // The lower bound of t keeps the inner arc radius rc - t at zero or more. With w = 40, h =
        // 20, r = 4 and t = 1, the result is rc = 4.
        float rc = Math.max(t, Math.min(r, Math.min(w, h) / 2f));
        // Edges stop rc short of each corner. In the example above, the top and bottom strips are
        // 32 wide starting at x + 4, and the side strips are 12 high starting at y + 4.
        rect(ctx, x + rc, y, w - rc * 2f, t, color);
        rect(ctx, x + rc, y + h - t, w - rc * 2f, t, color);
        rect(ctx, x, y + rc, t, h - rc * 2f, color);
        rect(ctx, x + w - t, y + rc, t, h - rc * 2f, color);
        // Each ring receives the top-left of its rc-by-rc corner box and the corner index.
        cornerRing(ctx, x, y, rc, t, color, 0);
        cornerRing(ctx, x + w - rc, y, rc, t, color, 1);
        cornerRing(ctx, x, y + h - rc, rc, t, color, 2);
        cornerRing(ctx, x + w - rc, y + h - rc, rc, t, color, 3);
    }

    // corner: 0=TL 1=TR 2=BL 3=BR -- ring centre (cx,cy) + the 90deg start angle
    private static void cornerRing(class_332 ctx, float x, float y, float r, float t, int color, int corner) {
        // The segment count grows with the radius: r = 4 gives 6 segments, and r = 1 still gives
        // 3.
        final int c = applyAlpha(color);
        final int steps = Math.max(3, (int) (r * 1.5f));
        // The ring centre is the box corner nearest the shape's interior: x + r for left corners
        // and x for right ones; likewise y + r for top corners and y for bottom ones.
        final float cx = (corner == 0 || corner == 2) ? x + r : x;
        final float cy = (corner == 0 || corner == 1) ? y + r : y;
        // Start angles are in screen space, where y grows downward: TL sweeps from pi (left) to
        // 1.5pi (up), TR from 1.5pi to 2pi, BL from pi/2 to pi, and BR from 0 to pi/2.
        final double a0 = corner == 0 ? Math.PI : corner == 1 ? Math.PI * 1.5 : corner == 2 ? Math.PI / 2 : 0;
        class_1921 layer = colorLayer();
        ctx.method_51452();
        ctx.method_64039(vcp -> {
            class_4588 vc = vcp.getBuffer(layer);
            Matrix4f m = ctx.method_51448().method_23760().method_23761();
            for (int i = 0; i < steps; i++) {
                // Segment i spans the fractions i/steps to (i+1)/steps of the quarter turn.
                double s0 = a0 + (Math.PI / 2) * i / steps;
                double s1 = a0 + (Math.PI / 2) * (i + 1) / steps;
                // one quad per segment between the outer and inner arcs
                vc.method_22918(m, cx + (float) Math.cos(s0) * r, cy + (float) Math.sin(s0) * r, 0).method_39415(c);
                vc.method_22918(m, cx + (float) Math.cos(s0) * (r - t), cy + (float) Math.sin(s0) * (r - t), 0).method_39415(c);
                vc.method_22918(m, cx + (float) Math.cos(s1) * (r - t), cy + (float) Math.sin(s1) * (r - t), 0).method_39415(c);
                vc.method_22918(m, cx + (float) Math.cos(s1) * r, cy + (float) Math.sin(s1) * r, 0).method_39415(c);
            }
        });
    }

    /**
     * Soft drop shadow: the glow texture drawn as a 9-slice around the rect,
     * grown by size on every side.
     */
    public static void shadow(class_332 ctx, float x, float y, float w, float h, float r, float size, int color) {
        // The 9-slice radius is twice the shadow size plus the shape radius, and nineSlice then
        // caps it at half the grown box. For example, a 50x30 rect with size 4 and r 6 becomes a
        // 58x38 box at (x - 4, y - 4) with radius 14.
        nineSlice(ctx, Textures.glow(), x - size, y - size, w + size * 2, h + size * 2, size * 2 + r, color, color);
    }

    // ============================================================
    // PAGE FRAME API (context bound in begin)
    // ============================================================
    public static void rect(float x, float y, float w, float h, int color) {
        // Needs begin() to have bound a context first.
        rect(cur, x, y, w, h, color);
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
        gradientV(cur, x, y, w, h, top, bottom);
    }

    public static void gradientH(float x, float y, float w, float h, int left, int right) {
        gradientH(cur, x, y, w, h, left, right);
    }

    public static void gradient(float x, float y, float w, float h, int tl, int tr, int br, int bl) {
        // Corner order is top-left, top-right, bottom-right, bottom-left.
        quad(cur, x, y, w, h, tl, tr, br, bl);
    }

    public static void roundedRect(float x, float y, float w, float h, float r, int color) {
        roundedGradient(cur, x, y, w, h, r, color, color);
    }

    public static void roundedGradient(float x, float y, float w, float h, float r, int top, int bottom) {
        roundedGradient(cur, x, y, w, h, r, top, bottom);
    }

    /** Rounded fill with a border ring of thickness t. */
    public static void roundedBordered(float x, float y, float w, float h, float r, float t, int fill, int border) {
        // The whole shape is first filled with the border colour. The fill is then painted over
        // it, inset by t on every side with radius r - t (floored at 0), so both curves stay
        // concentric: r = 6 and t = 1 give an inner radius of 5. Drawing the fill first would let
        // the border cover it.
        roundedRect(x, y, w, h, r, border);
        roundedRect(x + t, y + t, w - 2 * t, h - 2 * t, Math.max(0, r - t), fill);
    }

    /** Soft drop shadow. */
    public static void shadow(float x, float y, float w, float h, float size, int color) {
        // Same as the explicit overload but without a shape radius term, so the corner radius is
        // size * 2 before the nineSlice cap.
        nineSlice(cur, Textures.glow(), x - size, y - size, w + size * 2, h + size * 2, size * 2, color, color);
    }

    /** Solid disc via the circle texture. */
    public static void circle(float cx, float cy, float radius, int color) {
        // The full texture is stretched over the square of side 2 * radius around the centre.
        texQuad(cur, Textures.circle(), cx - radius, cy - radius, radius * 2, radius * 2, 0, 0, 1, 1, color);
    }

    /** Soft radial glow via the glow texture. */
    public static void glow(float cx, float cy, float radius, int color) {
        texQuad(cur, Textures.glow(), cx - radius, cy - radius, radius * 2, radius * 2, 0, 0, 1, 1, color);
    }

    public static void texturedQuad(class_2960 texture, float x, float y, float w, float h, int color) {
        // Uses the full 0..1 UV range.
        texQuad(cur, texture, x, y, w, h, 0, 0, 1, 1, color);
    }

    public static void texturedQuad(class_2960 texture, float x, float y, float w, float h,
                                    float u0, float v0, float u1, float v1, int color) {
        texQuad(cur, texture, x, y, w, h, u0, v0, u1, v1, color);
    }

    /** Textured quad drawn through the vanilla GUI textured layer instead of our own. */
    public static void pixelQuad(class_2960 texture, float x, float y, float w, float h,
                                 float u0, float v0, float u1, float v1, int color) {
        int c = applyAlpha(color);
        // Same guards as texQuad, including drawing mirrored for negative sizes.
        if (w == 0 || h == 0 || (c >>> 24) == 0 || texture == null) return;
        // Ignores the additive flag; the layer comes from class_1921.method_62277 for this
        // texture.
        class_1921 layer = class_1921.method_62277(texture);
        class_332 ctx = cur;
        ctx.method_51452();
        ctx.method_64039(vcp -> {
            class_4588 vc = vcp.getBuffer(layer);
            Matrix4f m = ctx.method_51448().method_23760().method_23761();
            vc.method_22918(m, x, y, 0).method_22913(u0, v0).method_39415(c);
            vc.method_22918(m, x, y + h, 0).method_22913(u0, v1).method_39415(c);
            vc.method_22918(m, x + w, y + h, 0).method_22913(u1, v1).method_39415(c);
            vc.method_22918(m, x + w, y, 0).method_22913(u1, v0).method_39415(c);
        });
    }

    /** Checkerboard of 4px cells (transparency backdrop). */
    public static void checker(float x, float y, float w, float h) {
        // The dark base covers the whole area, and only the lighter cells are drawn on top; the
        // base rect applies global alpha on its own.
        rect(x, y, w, h, 0xFF5E5E5E);
        // The light cells honour additive mode through colorLayer.
        int light = applyAlpha(0xFF9A9A9A);
        class_1921 layer = colorLayer();
        class_332 ctx = cur;
        ctx.method_51452();
        ctx.method_64039(vcp -> {
            class_4588 vc = vcp.getBuffer(layer);
            Matrix4f m = ctx.method_51448().method_23760().method_23761();
            // Zero or negative sizes emit no cells.
            for (float yy = 0; yy < h; yy += 4) {
                // Rows alternate their starting column: row 0 (yy = 0) starts at xx = 0 and row 1
                // (yy = 4) at xx = 4. Light cells step every 8 units, which forms the checker.
                for (float xx = (int) (yy / 4) % 2 * 4; xx < w; xx += 8) {
                    // Cells past the right or bottom edge are cut to the rectangle, so a 10-wide
                    // area ends with a 2-wide cell at xx = 8.
                    float x0 = x + xx, y0 = y + yy, x1 = Math.min(x + w, x0 + 4), y1 = Math.min(y + h, y0 + 4);
                    vc.method_22918(m, x0, y0, 0).method_39415(light);
                    vc.method_22918(m, x0, y1, 0).method_39415(light);
                    vc.method_22918(m, x1, y1, 0).method_39415(light);
                    vc.method_22918(m, x1, y0, 0).method_39415(light);
                }
            }
        });
    }

    /** Textured quad centred at (cx,cy), rotated by degrees. */
    public static void texturedRotated(class_2960 texture, float cx, float cy, float w, float h, float degrees, int color) {
        // The push and pop keep the rotation from leaking into later page draws.
        push();
        translate(cx, cy, 0);
        rotateZ(degrees);
        // The quad is centred on the translated origin, so the rotation turns it about (cx, cy).
        texQuad(cur, texture, -w / 2, -h / 2, w, h, 0, 0, 1, 1, color);
        pop();
    }

    /** Straight variable-width line: one quad offset along the 2D normal. */
    public static void line(float x1, float y1, float x2, float y2, float width, int color) {
        float dx = x2 - x1, dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // Coincident endpoints have no direction, so nothing is drawn.
        if (len < 1e-4f) return;
        // The unit normal (-dy, dx) is scaled to half the width. A line from (0, 0) to (10, 0)
        // with width 2 gets (nx, ny) = (0, 1), so the quad covers y = -1 to 1.
        float nx = -dy / len * width / 2f, ny = dx / len * width / 2f;
        // Unlike quad, there is no fully-transparent test here, so alpha 0 still emits vertices.
        int c = applyAlpha(color);
        class_1921 layer = colorLayer();
        class_332 ctx = cur;
        ctx.method_51452();
        ctx.method_64039(vcp -> {
            class_4588 vc = vcp.getBuffer(layer);
            Matrix4f m = ctx.method_51448().method_23760().method_23761();
            vc.method_22918(m, x1 + nx, y1 + ny, 0).method_39415(c);
            vc.method_22918(m, x1 - nx, y1 - ny, 0).method_39415(c);
            vc.method_22918(m, x2 - nx, y2 - ny, 0).method_39415(c);
            vc.method_22918(m, x2 + nx, y2 + ny, 0).method_39415(c);
        });
    }

    /** Hit-test in scaled screen coordinates (math only; no scissor). */
    public static boolean inside(float mx, float my, float x, float y, float w, float h) {
        // The test is half-open: the left and top edges count as inside, the right and bottom do
        // not, so adjacent cells never both claim a point.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    /**
     * Intersected scissor on the page frame: transforms the rect to framebuffer
     * space, intersects it with the active stack top (so nested scissors only
     * shrink), and applies the result to GL immediately.
     */
    public static void pushScissor(float x, float y, float w, float h) {
        class_332 ctx = cur;
        ctx.method_51452(); // batched fills must not draw with the new clip
        // Corners go through the current pose, so translated or scaled regions clip where they are
        // actually drawn.
        Matrix4f m = ctx.method_51448().method_23760().method_23761();
        Vector3f a = m.transformPosition(x, y, 0, new Vector3f());
        Vector3f b = m.transformPosition(x + w, y + h, 0, new Vector3f());
        // Scaled units become framebuffer pixels via the window scale, and floor on the start with
        // ceil on the end rounds outwards. With scale 2 and an untransformed rect (10, 10, 20, 5),
        // the box runs from (20, 20) to (60, 30).
        double gs = mc.method_22683().method_4495();
        int sx = (int) Math.floor(Math.min(a.x, b.x) * gs);
        int sy = (int) Math.floor(Math.min(a.y, b.y) * gs);
        int ex = (int) Math.ceil(Math.max(a.x, b.x) * gs);
        int ey = (int) Math.ceil(Math.max(a.y, b.y) * gs);
        // Intersects with the parent box: a parent of (0, 0, 40, 100) turns the box above into
        // (20, 20, 40, 30).
        if (!SCISSORS.isEmpty()) {
            int[] p = SCISSORS.peek();
            sx = Math.max(sx, p[0]); sy = Math.max(sy, p[1]);
            ex = Math.min(ex, p[2]); ey = Math.min(ey, p[3]);
        }
        // Boxes are stored as start and end corners. Without overlap, the end is raised to the
        // start, which gives a zero-size box that clips everything instead of a negative one.
        int[] box = { sx, sy, Math.max(sx, ex), Math.max(sy, ey) };
        SCISSORS.push(box);
        applyScissor(box);
    }

    public static void popScissor() {
        // Extra pops are ignored.
        if (SCISSORS.isEmpty()) return;
        cur.method_51452(); // flush while the popped clip is still on
        SCISSORS.pop();
        // Re-applies the parent box, or turns GL scissoring off once the stack is empty.
        if (SCISSORS.isEmpty()) RenderSystem.disableScissor();
        else applyScissor(SCISSORS.peek());
    }

    private static void applyScissor(int[] box) {
        int fbH = mc.method_22683().method_4506(); // GL scissor origin is bottom-left
        // Converts the top-left box to x, bottom, width and height: with a 1080-high framebuffer,
        // box (20, 20, 40, 30) becomes (20, 1050, 20, 10).
        RenderSystem.enableScissor(box[0], fbH - box[3], box[2] - box[0], box[3] - box[1]);
    }

    /** Scissor through the context's own scissor stack. */
    public static void scissor(class_332 ctx, float x, float y, float w, float h) {
        // Works in the context's own coordinates and scissor stack, separate from SCISSORS. The
        // start is floored and the end ceiled so partially covered pixels stay visible. Pair each
        // call with endScissor on the same context.
        ctx.method_44379((int) Math.floor(x), (int) Math.floor(y), (int) Math.ceil(x + w), (int) Math.ceil(y + h));
    }

    public static void endScissor(class_332 ctx) {
        ctx.method_44380();
    }

    // =================================================================
    // TEXT -- vanilla font at the current GUI scale.
    // =================================================================

    public static class_327 font() { return mc.field_1772; }

    /**
     * Width in unscaled font units, used by text, textCentered and trim.
     */
    public static int width(String s) { return font().method_1727(s); }

    /** Draw text at (x,y) in the current frame; folds global alpha; returns end x. Skips below alpha 5. */
    public static float text(class_332 ctx, String s, float x, float y, int color, boolean shadow) {
        // Global alpha is folded in before the visibility test, so a fade close to zero skips
        // drawing.
        color = applyAlpha(color);
        // Alpha under 5 out of 255 is skipped, yet the returned end x still advances by the text
        // width so layout stays stable; a null string returns x.
        if (s == null || s.isEmpty() || ColorUtil.alpha(color) < 5) {
            return x + (s == null ? 0 : width(s));
        }
        // Flushing before and after orders the font draw between the surrounding shape batches.
        ctx.method_51452();
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(x, y, 0);
        // The text is drawn at the translated origin, and the returned value is added to x to give
        // the end position.
        int end = ctx.method_51433(font(), s, 0, 0, color, shadow);
        ctx.method_51448().method_22909();
        ctx.method_51452();
        return x + end;
    }

    public static void textCentered(class_332 ctx, String s, float cx, float y, int color, boolean shadow) {
        // Centres on cx using the unscaled width.
        text(ctx, s, cx - width(s) / 2f, y, color, shadow);
    }

    /** Scaled text; glyphs at the given multiplier on top of the GUI scale. */
    public static void textScaled(class_332 ctx, String s, float x, float y, float scale, int color, boolean shadow) {
        // Translating before scaling keeps (x, y) in outer units while the glyphs grow by scale;
        // the end x returned by text is discarded.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(x, y, 0);
        ctx.method_51448().method_22905(scale, scale, 1);
        text(ctx, s, 0, 0, color, shadow);
        ctx.method_51448().method_22909();
    }

    /** Trim the string with an ellipsis so it fits maxWidth. */
    public static String trim(String s, float maxWidth) {
        // null yields an empty string.
        if (s == null) return "";
        if (width(s) <= maxWidth) return s;
        String e = "\u2026";
        // Shrinks from the full length one character at a time until the prefix plus the ellipsis
        // fits. If even the ellipsis alone is too wide, n reaches 0 and only the ellipsis is
        // returned. Each step measures again, so the cost grows with the string length.
        int n = s.length();
        while (n > 0 && width(s.substring(0, n) + e) > maxWidth) n--;
        return s.substring(0, n) + e;
    }

    // ---- Display font face ----

    private static class_2561 display(String s) {
        // Literal text whose style font is set to DISPLAY_FONT.
        return class_2561.method_43470(s).method_10862(class_2583.field_24360.method_27704(DISPLAY_FONT));
    }

    /** Scaled-pixel width of a display-face string drawn at the given height. */
    public static float displayWidth(String s, float height) {
        // The width at the font's 9-unit line height is scaled linearly: height 18 doubles it, and
        // height 4.5 halves it.
        return font().method_27525(display(s)) * height / 9f;
    }

    /**
     * Draw a display-face string at (x,y), scaled so the 9px line height becomes
     * {@code height}. Uses the same scale as {@link #displayWidth}.
     */
    public static void displayText(class_332 ctx, String s, float x, float y,
                                   float height, int color, boolean shadow) {
        color = applyAlpha(color);
        // Uses the same below-5 alpha cutoff as text, but returns nothing.
        if (ColorUtil.alpha(color) < 5) return;
        // Same factor as displayWidth, so measured and drawn widths agree.
        float k = height / 9f;
        ctx.method_51452();
        ctx.method_51448().method_22903();
        ctx.method_51448().method_46416(x, y, 0);
        ctx.method_51448().method_22905(k, k, 1);
        // Drawn at the scaled origin, so (x, y) stay in outer units.
        ctx.method_51439(font(), display(s), 0, 0, color, shadow);
        ctx.method_51448().method_22909();
        ctx.method_51452();
    }
}
