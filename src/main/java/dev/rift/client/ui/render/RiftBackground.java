/*
 * Draws an animated launch backdrop from static state only. A seeded table of motes and sparks is
 * fixed at class load, time since class load drives the idle motion, and time since playIntro
 * drives a one-off intro. draw paints a dark gradient, additive glows and three rotated swirl
 * layers scaled by the intro wake factor, hands the centre artwork and intro bursts to drawRift,
 * then adds spiralling motes and an edge vignette. Additive blending is switched on and off around
 * each group, so the artwork body and the vignette blend normally. The cursor position shifts the
 * whole composition by a few pixels.
 */
package dev.rift.client.ui.render;

import dev.rift.client.util.ColorUtil;

import java.util.Random;

/**
 * The launch background: a radial wake from the center, the RIFT artwork
 * breathing in the heart of it, an intro burst of sparks, and drifting motes.
 */
public final class RiftBackground {

    /**
     * Parallel per-mote arrays: index i across all four describes one mote, and they are filled
     * once in the static block and only read afterwards.
     */
    private static final int PARTICLES = 90;
    private static final float[] P_ANGLE = new float[PARTICLES];
    private static final float[] P_PHASE = new float[PARTICLES];
    private static final float[] P_SPEED = new float[PARTICLES];
    private static final float[] P_SIZE = new float[PARTICLES];

    /** Bright burst sparks flung out when the logo ignites. */
    private static final int SPARKS = 36;
    /**
     * Parallel per-spark arrays, indexed like the mote arrays and also filled once at class load.
     */
    private static final float[] S_ANGLE = new float[SPARKS];
    private static final float[] S_DIST = new float[SPARKS];
    private static final float[] S_SIZE = new float[SPARKS];
    private static final int[] S_COLOR = new int[SPARKS];

    private static final int PINK = 0xFFFF6FD8;

    /**
     * Captured at class initialisation, so the idle clock in time() starts when the class is first
     * used, not when the intro starts.
     */
    private static final long START = System.nanoTime();

    /** Set when the launch animation begins; 0 means "no intro". */
    private static long introStart = 0L;

    static {
        // A fixed seed gives the same mote and spark layout on every run; motes are drawn first,
        // then sparks, from the one generator.
        Random r = new Random(1337L);
        for (int i = 0; i < PARTICLES; i++) {
            P_ANGLE[i] = r.nextFloat() * (float) Math.PI * 2f;
            P_PHASE[i] = r.nextFloat();
            // Speeds of 0.05 to 0.14 cycles per second mean one mote trip lasts between about 7
            // and 20 seconds.
            P_SPEED[i] = 0.05f + r.nextFloat() * 0.09f;
            P_SIZE[i] = 1.2f + r.nextFloat() * 2.4f;
        }
        int[] palette = {PINK, 0xFFA855F7, 0xFF38E1FF, 0xFFFFFFFF};
        for (int i = 0; i < SPARKS; i++) {
            S_ANGLE[i] = i * 2.39996f + r.nextFloat() * 0.3f; // golden angle, even scatter
            // Fraction of the spark's full outward travel, 0.35 to 1.0, so sparks stop at
            // staggered distances.
            S_DIST[i] = 0.35f + r.nextFloat() * 0.65f;
            S_SIZE[i] = 1.2f + r.nextFloat() * 2.2f;
            S_COLOR[i] = palette[r.nextInt(palette.length)];
        }
    }

    private RiftBackground() {
    }

    /** Begins the intro build-up. */
    public static void playIntro() {
        // Calling this again restarts every intro gauge from zero.
        introStart = System.nanoTime();
    }

    private static float time() {
        return (System.nanoTime() - START) / 1_000_000_000f;
    }

    /** Seconds into the intro, or a large value when there is no intro or animation is disabled. */
    private static float introElapsed() {
        // 100 seconds is past every intro window (the longest ends at 1.8 s), so all intro gauges
        // read as finished and wake becomes 1.
        if (introStart == 0L || !Anim.enabled()) {
            return 100f;
        }
        return (System.nanoTime() - introStart) / 1_000_000_000f;
    }

    /**
     * Draws the whole background. {@code mx}/{@code my} let the
     * composition lean away from the cursor for a sense of depth.
     */
    public static void draw(float w, float h, float mx, float my) {
        float t = time();
        float e = introElapsed();
        // Parallax: the cursor at the left edge gives px = (0 - 0.5) * -14 = +7, at the right edge
        // -7, and vertically ±5. The max(1, ...) guards a zero width or height.
        float px = (mx / Math.max(1f, w) - 0.5f) * -14f;
        float py = (my / Math.max(1f, h) - 0.5f) * -10f;

        // The mark sits a touch above center.
        float cx = w * 0.5f + px;
        float cy = h * 0.40f + py;
        // Reference scale for every radius: a 1920x1080 window gives max(1920, 1728) = 1920, while
        // in a tall window the height term dominates.
        float s = Math.max(w, h * 1.6f);

        // Foundation the whole rift grows out of.
        float wake = Anim.easeOutCubic(Anim.clamp01(e / 0.8f));

        // ----- Base wash: deep gradient + expanding sky wake ---------------
        Render2D.gradientV(0, 0, w, h, 0xFF0C0719, 0xFF040209);
        Render2D.setAdditive(true);
        // Alpha scale rises from 0.4 before the intro to 1.0 once wake reaches 1, so the base glow
        // is never fully absent.
        Render2D.glow(cx, cy, s * 0.62f, ColorUtil.fade(0x553B1C8C, 0.4f + 0.6f * wake));
        // Sky tints around the wake: violet and blue.
        Render2D.glow(cx - s * 0.18f, cy + h * 0.15f, s * 0.35f, ColorUtil.fade(0x30A855F7, wake));
        Render2D.glow(cx + s * 0.20f, cy - h * 0.10f, s * 0.30f, ColorUtil.fade(0x285B6CFF, wake));

        // ----- Swirl nebula: breathing + slowly turning --------------------
        float pulse = 0.85f + 0.15f * (float) Math.sin(t * 1.7f);
        // At e = 0 the extra 3 units add 27, 45 and 72 degrees to the three layers below, which
        // unwind to zero as wake reaches 1.
        float swirl = t + (1f - wake) * 3f; // the whole sky starts *spinning in*
        int tex = Textures.swirl();
        // The swirl layers grow from 60% to full size over the wake.
        float scaleIn = 0.6f + 0.4f * wake;

        // A turning nebula sweeping behind the artwork; opens as the intro plays.
        Render2D.texturedRotated(tex, cx, cy, s * 0.78f * scaleIn, s * 0.78f * scaleIn,
                swirl * 9f, ColorUtil.withAlpha(0xFF7C3AED, (int) (150 * pulse * wake)));
        // Negative rate turns this layer the opposite way, with a fixed 40-degree offset.
        Render2D.texturedRotated(tex, cx, cy, s * 0.55f * scaleIn, s * 0.55f * scaleIn,
                -swirl * 15f + 40f, ColorUtil.withAlpha(0xFFA855F7, (int) (140 * pulse * wake)));
        // Fast-turning blue core.
        Render2D.texturedRotated(tex, cx, cy, s * 0.36f * scaleIn, s * 0.36f * scaleIn,
                swirl * 24f + 90f, ColorUtil.withAlpha(0xFF5B6CFF, (int) (150 * wake)));
        // A flickering cyan nucleus dead-center.
        float ignite = 1f + 0.12f * (float) Math.sin(t * 3.1f) + 0.05f * (float) Math.sin(t * 11.3f);
        // ignite swings the nucleus radius between about 0.83x and 1.17x.
        Render2D.glow(cx, cy, s * 0.11f * ignite, ColorUtil.fade(0x7038E1FF, wake));
        Render2D.setAdditive(false);

        // The rift artwork itself, see drawRift.
        drawRift(cx, cy, w, h, t, e);

        Render2D.setAdditive(true);

        // ----- Drifting motes spiralling into the center, violet fading to cyan
        float maxR = s * 0.42f;
        for (int i = 0; i < PARTICLES; i++) {
            // p is the mote's progress through its trip, from 0 to just under 1. The sum is never
            // negative, so % keeps it in that range.
            float p = (t * P_SPEED[i] + P_PHASE[i]) % 1f;
            // Radius falls from maxR + 3% of s at p = 0 to 3% of s at p = 1. The 1.25 exponent
            // makes motes move fastest at first and slow near the centre; at p = 0.5 the factor is
            // about 0.42.
            float r = maxR * (float) Math.pow(1f - p, 1.25) + s * 0.03f;
            // Each trip turns 4.2 radians, which makes the inward spiral.
            float ang = P_ANGLE[i] + p * 4.2f;
            float x = cx + (float) Math.cos(ang) * r;
            // Vertical radius is squashed to 62%, so the spiral is an ellipse.
            float y = cy + (float) Math.sin(ang) * r * 0.62f;
            // sin(pi * p) is 0 at both ends of a trip, so the jump from p near 1 back to 0 cannot
            // be seen.
            float a = (float) Math.sin(Math.PI * p) * wake;
            int c = ColorUtil.lerp(0xFFA855F7, 0xFF38E1FF, p);
            // Size shrinks from 1.4x at the outer edge to 0.6x at the centre.
            float size = P_SIZE[i] * (0.6f + 0.8f * (1f - p));
            Render2D.glow(x, y, size * 2.6f, ColorUtil.withAlpha(c, (int) (110 * a)));
            // White core drawn over the coloured halo, with the alpha supplied through withAlpha.
            Render2D.glow(x, y, size, ColorUtil.withAlpha(0x00FFFFFF, (int) (200 * a)));
        }
        Render2D.setAdditive(false);

        // ----- Vignette (multiply-free, just edge darkening) ----------------
        float v = Math.min(w, h) * 0.35f;
        // The band depth v is 35% of the shorter side. The top and bottom bands are darker than
        // the side bands.
        Render2D.gradientV(0, 0, w, v, 0xB0000000, 0x00000000);
        Render2D.gradientV(0, h - v, w, v, 0x00000000, 0xC0000000);
        Render2D.gradientH(0, 0, v, h, 0x90000000, 0x00000000);
        Render2D.gradientH(w - v, 0, v, h, 0x00000000, 0x90000000);
    }

    /**
     * Draws the rift artwork with its intro: it swells and twists into place
     * while a flash, a light streak, shockwave rings and sparks burst out. At
     * rest it gently breathes, bobs and sways, with a faint streak every few seconds.
     */
    private static void drawRift(float cx, float cy, float w, float h, float t, float e) {
        // The artwork fits within 62% of the width and 80% of the height.
        float size = Math.min(w * 0.62f, h * 0.80f);
        // Intro gauges (seconds) and their curves:
        //   scale — swells from a small size with a gentle overshoot
        //   spin  — starts turned 40 degrees and twists into place
        //   fade  — fades the artwork in
        float pScale = Anim.easeOutBack(Anim.clamp01((e - 0.12f) / 0.90f));
        // Scale and spin both start at 0.12 s. Scale completes at 1.02 s and spin at 1.22 s, so
        // the twist settles after the swell.
        float pSpin = Anim.easeOutCubic(Anim.clamp01((e - 0.12f) / 1.10f));
        // The fade starts slightly earlier, at 0.08 s, and is complete by 0.48 s.
        float pFade = Anim.easeOutCubic(Anim.clamp01((e - 0.08f) / 0.40f));

        // Slow idle motion shared by the artwork layers
        float bob = (float) Math.sin(t * 1.10f) * 2.5f;
        float sway = (float) Math.sin(t * 0.45f) * 2.5f;
        float breathe = 1f + 0.015f * (float) Math.sin(t * 1.7f);
        // Scale grows from 0.30 to 1.0, briefly passing 1 if easeOutBack overshoots, then breathe
        // multiplies it by ±1.5%.
        float scale = (0.30f + 0.70f * pScale) * breathe;
        // The artwork starts at -40 degrees plus sway and reaches sway alone once pSpin is 1.
        float rot = sway - 40f * (1f - pSpin);
        float ax = cx;
        float ay = cy + bob;
        float sz = size * scale;

        int art = Textures.riftArt();
        // The artwork is skipped when riftArt returns a negative id, or before the fade has
        // started.
        if (art >= 0 && pFade > 0f) {
            Render2D.texturedRotated(art, ax, ay, sz, sz, rot, ColorUtil.withAlpha(0x00FFFFFF, (int) (240 * pFade)));
            // Additive copy of the artwork: a steady gentle pulse plus a burst
            // of light as it opens.
            float glow = 0.5f + 0.5f * (float) Math.sin(t * 2.2f);
            // openHeat holds at 1 until 0.15 s and falls to 0 by 0.95 s. At rest the additive
            // copy's alpha therefore ranges over 28 to 68 times pFade.
            float openHeat = 1f - Anim.clamp01((e - 0.15f) / 0.80f); // blooms once at aperture
            Render2D.setAdditive(true);
            // The copy is 1.5% larger so its glow spills just past the artwork's edges.
            Render2D.texturedRotated(art, ax, ay, sz * 1.015f, sz * 1.015f, rot,
                    ColorUtil.withAlpha(0x00FFFFFF, (int) ((28 + 40 * glow + 160 * openHeat) * pFade)));
            Render2D.setAdditive(false);
        }

        Render2D.setAdditive(true);

        // Intro flash: fades in quickly, then fades out while it grows.
        if (e < 0.90f) {
            // f ramps 0 to 1 over the first 0.1 s, then falls to 0 by 0.85 s; squaring it makes
            // the fade-out drop off more sharply.
            float f = e < 0.10f ? e / 0.10f : 1f - Anim.clamp01((e - 0.10f) / 0.75f);
            f *= f;
            float grow = Anim.easeOutCubic(Anim.clamp01(e / 0.90f));
            Render2D.glow(ax, ay, size * (0.60f + 0.60f * grow), ColorUtil.withAlpha(PINK, (int) (150 * f)));
            Render2D.glow(ax, ay, size * (0.15f + 0.35f * grow), ColorUtil.withAlpha(0x00FFFFFF, (int) (255 * f)));
        }

        // Light streak: once during the intro, then a faint echo every
        // seven seconds.
        float streak = 0f;
        // The intro streak rises over 0.12 s and reaches 0 at 1.22 s, inside the 1.30 s window.
        if (e < 1.30f) {
            streak = e < 0.12f ? e / 0.12f : 1f - Anim.clamp01((e - 0.12f) / 1.10f);
        }
        // Uses the idle clock, not the intro clock, so the echo is a sin bump of at most 0.45 in
        // the first second of every 7-second cycle. max keeps the intro streak whenever it is
        // stronger.
        float phase = t % 7f;
        if (phase < 1.0f) {
            streak = Math.max(streak, 0.45f * (float) Math.sin(Math.PI * phase));
        }
        // Skips the quads when the streak is all but invisible.
        if (streak > 0.01f) {
            // len is a half-length of 0.35 to 0.6 times max(w, size); the quads span 2 * len and
            // 1.6 * len.
            float len = Math.max(w, size) * (0.35f + 0.25f * streak);
            int glow = Textures.glow();
            // Outer pink lance + white-hot core + a faint vertical flare.
            Render2D.texturedQuad(glow, ax - len, ay - 9f, len * 2f, 18f,
                    ColorUtil.withAlpha(PINK, (int) (140 * streak)));
            Render2D.texturedQuad(glow, ax - len * 0.8f, ay - 1.8f, len * 1.6f, 3.6f,
                    ColorUtil.withAlpha(0x00FFFFFF, (int) (255 * streak)));
            Render2D.texturedQuad(glow, ax - 2f, ay - size * 0.35f * streak, 4f, size * 0.7f * streak,
                    ColorUtil.withAlpha(0x00FFFFFF, (int) (120 * streak)));
        }

        // Shockwave rings during the intro: a bright fast ring fading from
        // pink to cyan and a softer violet trailing one.
        if (e > 0.10f && e < 1.40f) {
            // r runs from 0 to 1 over 1.3 s, and the e < 1.40 guard keeps it below 1.
            float r = (e - 0.10f) / 1.30f;
            float rr = size * (0.12f + 0.78f * Anim.easeOutCubic(r));
            // Ring alpha falls as (1 - r)^1.6: at r = 0.5 it is about 0.33.
            float a = (float) Math.pow(1f - r, 1.6f);
            Render2D.texturedQuad(Textures.ring(), ax - rr, ay - rr, rr * 2f, rr * 2f,
                    ColorUtil.withAlpha(ColorUtil.lerp(PINK, 0xFF38E1FF, r), (int) (230 * a)));
            if (r > 0.08f) {
                // The trailing ring starts once r passes 0.08 (about 0.1 s later) and is rescaled
                // to its own 0..1 span.
                float r2 = (r - 0.08f) / 0.92f;
                float rr2 = size * (0.10f + 0.55f * Anim.easeOutCubic(r2));
                Render2D.texturedQuad(Textures.ring(), ax - rr2, ay - rr2, rr2 * 2f, rr2 * 2f,
                        ColorUtil.withAlpha(0xFFA855F7, (int) (150 * Math.pow(1f - r2, 2))));
            }
        }

        // Spark burst flung outward during the intro.
        if (e > 0.10f && e < 1.80f) {
            // r reaches only about 0.94 before the 1.8 s window closes, so the sparks are nearly
            // gone when the loop stops.
            float r = Anim.clamp01((e - 0.10f) / 1.60f);
            float travel = Anim.easeOutCubic(r);
            float a = (1f - r) * (1f - r);
            for (int i = 0; i < SPARKS; i++) {
                // Sparks start 8% of size from the centre and travel out by up to 62% of size
                // times S_DIST.
                float d = size * (0.08f + 0.62f * S_DIST[i] * travel);
                float x = ax + (float) Math.cos(S_ANGLE[i]) * d;
                // The 0.85 vertical factor flattens the burst slightly.
                float y = ay + (float) Math.sin(S_ANGLE[i]) * d * 0.85f;
                Render2D.glow(x, y, S_SIZE[i] * 3f, ColorUtil.withAlpha(S_COLOR[i], (int) (120 * a)));
                Render2D.glow(x, y, S_SIZE[i], ColorUtil.withAlpha(0x00FFFFFF, (int) (230 * a)));
            }
        }

        Render2D.setAdditive(false);
    }
}
