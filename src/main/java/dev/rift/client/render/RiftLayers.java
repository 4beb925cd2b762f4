/*
 * Builds render layers for lines, see-through lines and quads, additive and textured GUI quads,
 * and textured sky quads, and returns the same instance to every later call with matching
 * arguments. Layers that take parameters live in maps keyed by their inputs: snapped width,
 * texture id, or texture id plus blend mode. Single layers live in static fields that are filled
 * on first use. Entries keyed by texture stay until forget or forgetSky removes them. Extending
 * class_1921 lets the builders name its inherited phase fields without qualification.
 */
package dev.rift.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import it.unimi.dsi.fastutil.floats.Float2ObjectOpenHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalDouble;

import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_4668;
import net.minecraft.class_9851;

/**
 * Custom render layers. Every layer is built once and cached, so the same
 * layer object is reused from frame to frame.
 */
public final class RiftLayers extends class_1921 {

    /**
     * Private and never called, so the null and zero arguments passed up to class_1921 are never
     * used.
     */
    private RiftLayers() { super(null, null, null, 0, false, false, null, null); }

    // ----- cached lines per width --------------------------------------------

    private static final Float2ObjectOpenHashMap<class_1921> LINES_BY_WIDTH =
            new Float2ObjectOpenHashMap<>();

    /**
     * Line layer of the given width, clamped to 0.5..10 px and rounded to half
     * a pixel. Cached per rounded width.
     */
    public static class_1921 lines(float lineWidth) {
        // Clamps to 0.5..10, then doubles, rounds and halves to snap to a half pixel: 3.3 becomes
        // 6.6, rounds to 7 and gives 3.5, while 14 gives 10. Finite inputs therefore land on one
        // of 20 keys.
        float w = Math.round(Math.max(0.5F, Math.min(10.0F, lineWidth)) * 2.0F) / 2.0F;
        // The layer is built only on the first request for a snapped width. Its name carries that
        // width, e.g. riftclient_lines_3.5, so each width gets a distinct name.
        return LINES_BY_WIDTH.computeIfAbsent(w, k ->
                class_1921.method_24048(
                        "riftclient_lines_" + w,
                        class_290.field_29337, class_293.class_5596.field_27377, 1536,
                        class_1921.class_4688.method_23598()
                                .method_34578(field_29433)
                                .method_23609(new class_4668.class_4677(OptionalDouble.of(w))) // w px (cached, finite set)
                                .method_23607(field_22241)
                                .method_23615(field_21370)
                                .method_23610(field_25643)
                                .method_23616(field_21349)
                                .method_23603(field_21345)
                                .method_23617(false)));               // no outlines
    }

    // ----- see-through layers (no depth test, visible through walls) --------

    // Layering phase that turns the depth test off while the layer draws.
    private static final class_4668.class_4675 NO_DEPTH =
            new class_4668.class_4675("riftclient_no_depth", RenderSystem::disableDepthTest, () -> {});

    private static final Float2ObjectOpenHashMap<class_1921> SEE_THROUGH_LINES =
            new Float2ObjectOpenHashMap<>();

    /** Lines with depth test and depth write off, so they show through walls. */
    public static class_1921 seeThroughLines(float lineWidth) {
        float w = Math.round(Math.max(0.5F, Math.min(10.0F, lineWidth)) * 2.0F) / 2.0F;
        // Differs from lines by using NO_DEPTH and adding a field_21346 phase. The separate name
        // prefix keeps the two layers of one width distinct.
        return SEE_THROUGH_LINES.computeIfAbsent(w, k -> class_1921.method_24048(
                "riftclient_see_through_lines_" + w,
                class_290.field_29337, class_293.class_5596.field_27377, 1536,
                class_1921.class_4688.method_23598()
                        .method_34578(field_29433)
                        .method_23609(new class_4668.class_4677(OptionalDouble.of(w)))
                        .method_23607(NO_DEPTH)
                        .method_23604(field_21346)
                        .method_23615(field_21370)
                        .method_23616(field_21350)           // no depth write
                        .method_23603(field_21345)
                        .method_23617(false)));
    }

    /** Quad fill drawn without depth test, visible through walls. */
    private static class_1921 seeThroughQuads;

    /**
     * Built once on the first call and kept in the field of the same name. Its phase chain matches
     * seeThroughLines, except that it starts with field_29442 and sets no line width.
     */
    public static class_1921 seeThroughQuads() {
        if (seeThroughQuads == null) {
            seeThroughQuads = class_1921.method_24048(
                    "riftclient_see_through_quads", class_290.field_1576,
                    class_293.class_5596.field_27382, 1536,
                    class_1921.class_4688.method_23598()
                            .method_34578(field_29442)
                            .method_23607(NO_DEPTH)
                            .method_23604(field_21346)
                            .method_23615(field_21370)
                            .method_23616(field_21350)
                            .method_23603(field_21345)
                            .method_23617(false));
        }
        return seeThroughQuads;
    }

    // ----- additive GUI quads -------------------------------------------------

    private static class_1921 guiAdditive;

    /**
     * Untextured screen quad with additive blending, for glow-like overlays.
     */
    public static class_1921 guiAdditive() {
        // Built on the first call like seeThroughQuads, but with buffer size 786432 and a shorter
        // chain that sets neither the NO_DEPTH phase nor a depth-write phase.
        if (guiAdditive == null) {
            guiAdditive = class_1921.method_24048(
                    "riftclient_gui_additive",
                    class_290.field_1576,
                    class_293.class_5596.field_27382,  // QUADS
                    786432,
                    class_1921.class_4688.method_23598()
                            .method_34578(field_44817)
                            .method_23615(field_21367)   // additive blend
                            .method_23604(field_21348)
                            .method_23617(false));       // no outline
        }
        return guiAdditive;
    }

    /**
     * Textured screen quad layers, one per texture, lazily cached. {@code additive}
     * selects additive blending, otherwise translucent. Call {@link #forget} when
     * a texture goes away.
     */
    private static final Map<class_2960, class_1921> TEXTURED = new HashMap<>();
    private static final Map<class_2960, class_1921> TEXTURED_ADD = new HashMap<>();

    /**
     * The additive flag picks one of two caches, so one texture can hold a translucent and an
     * additive layer at the same time. The id is both the cache key and the input of the texture
     * phase.
     */
    public static class_1921 guiTextured(class_2960 texture, boolean additive) {
        Map<class_2960, class_1921> map = additive ? TEXTURED_ADD : TEXTURED;
        return map.computeIfAbsent(texture, id -> class_1921.method_24048(
                additive ? "riftclient_gui_tex_add" : "riftclient_gui_tex",
                class_290.field_1575,
                class_293.class_5596.field_27382,
                786432,
                class_1921.class_4688.method_23598()
                        .method_34577(new class_4668.class_4683(id, class_9851.field_52394, false))
                        .method_34578(field_53128)
                        .method_23615(additive ? field_21367 : field_21370)   // additive / translucent
                        .method_23604(field_21348)
                        .method_23617(false)));
    }

    /** Drop a texture's cached layers. */
    public static void forget(class_2960 texture) {
        // Clears both maps because guiTextured may have filled either or both. An id that was
        // never requested is simply absent, and nothing changes.
        TEXTURED.remove(texture);
        TEXTURED_ADD.remove(texture);
    }

    // ----- sky layer per texture + blend mode ---------------------------------

    private static final Map<String, class_1921> SKY = new HashMap<>();

    /** Blend phases per sky blend mode, built lazily by {@link #skyBlend}. */
    private static final class_4668.class_4685[] SKY_BLENDS = new class_4668.class_4685[9];

    // OpenGL blend factors
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int SRC_COLOR = 768;
    private static final int ONE_MINUS_SRC_COLOR = 769;
    private static final int SRC_ALPHA = 770;
    private static final int ONE_MINUS_SRC_ALPHA = 771;
    private static final int DST_COLOR = 774;
    private static final int ONE_MINUS_DST_COLOR = 775;

    /**
     * Sky layer for a texture and a blend mode (index into the blend table of
     * {@link #skyBlend}); an out-of-range mode falls back to mode 1. Cached per
     * texture and mode.
     */
    public static class_1921 sky(class_2960 faceFirst, int blendMode) {
        // Modes outside 0..8 fall back to 1, so skyBlend always gets a valid index: sky(id, 9) and
        // sky(id, -3) both return the mode-1 layer.
        int idx = blendMode >= 0 && blendMode < SKY_BLENDS.length ? blendMode : 1;
        // The key is the id's string form, then '#', then the mode, and forgetSky depends on that
        // layout. All entries share the name riftclient_pack_sky.
        return SKY.computeIfAbsent(faceFirst + "#" + idx, k -> class_1921.method_24048(
                "riftclient_pack_sky",
                class_290.field_1575,
                class_293.class_5596.field_27382, 1536,
                class_1921.class_4688.method_23598()
                        .method_34577(new class_4668.class_4683(faceFirst, class_9851.field_52394, false))
                        .method_34578(field_53128)
                        .method_23615(skyBlend(idx))
                        .method_23604(field_21346)
                        .method_23616(field_21350)           // no depth write
                        .method_23603(field_21345)
                        .method_23617(false)));
    }

    /** Drop every cached sky layer of one texture. */
    public static void forgetSky(class_2960 faceFirst) {
        // The prefix includes the '#', so one pass over the key set view removes the layers for
        // every blend mode of this texture from SKY itself.
        SKY.keySet().removeIf(k -> k.startsWith(faceFirst + "#"));
    }

    /** Lazily built blend phase for a sky blend mode; mode 8 uses no transparency. */
    private static class_4668.class_4685 skyBlend(int mode) {
        // A mode's phase is built on its first request and reused after that. mode must already be
        // in 0..8, as sky ensures, or the array access throws.
        if (SKY_BLENDS[mode] == null) {
            // Rows are indexed by mode and hold the source and destination factors for
            // RenderSystem.blendFunc. The whole table is rebuilt on each miss, but only the chosen
            // row is kept.
            int[][] t = new int[][]{
                    {SRC_ALPHA, ONE_MINUS_SRC_ALPHA},   // 0 alpha blend
                    {SRC_ALPHA, ONE},                   // 1 additive with alpha
                    {ONE_MINUS_DST_COLOR, ZERO},        // 2 inverted destination
                    {DST_COLOR, ONE_MINUS_SRC_ALPHA},   // 3 multiply with alpha
                    {ONE, ONE},                         // 4 additive
                    {ZERO, ONE_MINUS_SRC_COLOR},        // 5
                    {ONE, ONE_MINUS_SRC_COLOR},         // 6
                    {DST_COLOR, SRC_COLOR},             // 7 double multiply
                    null                                // 8 no transparency
            };
            int[] f = t[mode];
            // Mode 8 has a null row and reuses the shared field_21364 phase. Other modes capture
            // their row in two lambdas: setup enables blending with that factor pair, and teardown
            // disables it and restores the default function so the factors do not reach later
            // draws. Mode 4, for example, yields riftclient_sky_blend_4 with ONE, ONE.
            SKY_BLENDS[mode] = f == null ? field_21364
                    : new class_4668.class_4685("riftclient_sky_blend_" + mode,
                    () -> { RenderSystem.enableBlend(); RenderSystem.blendFunc(f[0], f[1]); },
                    () -> { RenderSystem.disableBlend(); RenderSystem.defaultBlendFunc(); });
        }
        return SKY_BLENDS[mode];
    }
}
