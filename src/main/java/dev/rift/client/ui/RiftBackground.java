/*
 * Paints an animated full-screen backdrop on every call to draw: a dark gradient, additive glows
 * and three counter-rotating swirl layers, then the artwork and its intro effects through
 * drawRift, then orbiting particles and darkened edges. All motion comes from two clocks: seconds
 * since class load drive the looping effects, and seconds since playIntro drive the one-shot intro
 * curves. Those intro curves read as finished when the intro was never started or Anim reports
 * animation disabled. Particle and spark layouts are fixed once, in the static initializer, from a
 * seeded Random, so they are identical every run. Additive blending is switched on and off around
 * each block, so it is off again when draw returns.
 */
package dev.rift.client.ui;

import dev.rift.client.util.ColorUtil;

import java.util.Random;

import net.minecraft.class_2960;

/** Animated menu backdrop: the rift artwork with an opening intro, swirl energy, orbiting
 *  particles, pulsing glow, a soft vignette and gentle parallax. {@link #playIntro()} starts a
 *  one-shot "rift opens" animation. */
public final class RiftBackground {
    /**
     * Sizes of the parallel per-particle and per-spark arrays below; index i across each group of
     * arrays describes one particle or spark.
     */
    private static final int PARTICLES = 90, SPARKS = 36;
    /**
     * Per particle: orbit start angle in radians, cycle offset in [0,1), cycles per second, and
     * base size.
     */
    private static final float[] P_ANGLE = new float[PARTICLES], P_PHASE = new float[PARTICLES],
            P_SPEED = new float[PARTICLES], P_SIZE = new float[PARTICLES];
    /**
     * Per spark: direction, fraction of the outward travel in [0.35,1), and size.
     */
    private static final float[] S_ANGLE = new float[SPARKS], S_DIST = new float[SPARKS],
            S_SIZE = new float[SPARKS];
    private static final int[] S_COLOR = new int[SPARKS];

    /**
     * Captured at class initialisation, so looping effects measure time from the first use of this
     * class, not from when a screen opens.
     */
    private static final long START = System.nanoTime();
    /**
     * Because zero reads as "never opened", a screen that never calls playIntro shows the settled,
     * fully opened state.
     */
    private static long introStart = 0L; // set on playIntro(); 0 = never opened yet
    private static final int PINK = 0xFFFF6FD8;

    static {
        // Fixed seed, so every run gets the same layout; particles consume the sequence first,
        // then sparks.
        Random r = new Random(1337);
        for (int i = 0; i < PARTICLES; i++) {
            P_ANGLE[i] = r.nextFloat() * (float) (Math.PI * 2);
            P_PHASE[i] = r.nextFloat();
            // Between 0.05 and 0.14 cycles per second, so one inward trip takes roughly 7 to 20
            // seconds.
            P_SPEED[i] = 0.05f + r.nextFloat() * 0.09f;
            P_SIZE[i] = 1.2f + r.nextFloat() * 2.4f;
        }
        // spark palette: pink, violet, cyan and white
        int[] palette = { 0xFFFF6FD8, 0xFFA855F7, 0xFF38E1FF, 0xFFFFFFFF };
        for (int i = 0; i < SPARKS; i++) {
            S_ANGLE[i] = i * 2.39996f + r.nextFloat() * 0.3f; // golden-angle spread
            S_DIST[i] = 0.35f + r.nextFloat() * 0.65f;
            S_SIZE[i] = 1.2f + r.nextFloat() * 2.2f;
            S_COLOR[i] = palette[r.nextInt(palette.length)];
        }
    }

    private RiftBackground() {}

    /** Begins the "rift opens" intro. */
    public static void playIntro() { introStart = System.nanoTime(); }

    private static float time() { return (System.nanoTime() - START) / 1e9f; }

    private static float introElapsed() {
        // Returning 100 s puts every intro curve past its end (the last one ends at 1.8 s), so the
        // settled state is drawn at once.
        if (introStart == 0 || !Anim.enabled()) return 100f;
        return (System.nanoTime() - introStart) / 1e9f;
    }

    /**
     * Everything is recomputed from the clocks on each call; w, h and the cursor must share the
     * same units.
     */
    public static void draw(float w, float h, float mx, float my) {
        float t = time();
        float e = introElapsed(); // seconds since the rift started to open

        // parallax: drift against the cursor by a few pixels
        float px = (mx / Math.max(1, w) - 0.5f) * -14f;
        float py = (my / Math.max(1, h) - 0.5f) * -10f;
        float cx = w * 0.5f + px, cy = h * 0.40f + py; // focal point (logo row)
        // Reference size for all radii: for 1920x1080, max(1920, 1728) = 1920, so effects fill
        // wide and tall screens alike.
        float s = Math.max(w, h * 1.6f);

        // near-black base with a cool cast
        Render2D.gradientV(0, 0, w, h, 0xFF0C0719, 0xFF040209);

        // Glows that wake with the intro: purple, violet and blue light.
        float wake = Anim.easeOutCubic(Anim.clamp01(e / 0.8f));
        Render2D.setAdditive(true);
        Render2D.glow(cx, cy, s * 0.62f, ColorUtil.fade(0x553B1C8C, 0.4f + 0.6f * wake));
        Render2D.glow(cx - s * 0.18f, cy + h * 0.15f, s * 0.35f, ColorUtil.fade(0x30A855F7, wake));
        Render2D.glow(cx + s * 0.20f, cy - h * 0.10f, s * 0.30f, ColorUtil.fade(0x285B6CFF, wake));
        // Ranges 0.7 to 1.0 and dims the outer two swirl layers in time.
        float pulse = 0.85f + 0.15f * (float) Math.sin(t * 1.7f);

        // swirl energy grows in as the rift opens
        float spin = t + (1f - wake) * 3f; // starts spinning up, then settles
        class_2960 swirl = Textures.swirl();
        // Swirl layers grow from 60 % to full size as wake reaches 1.
        float sw = 0.60f + 0.40f * wake;
        // The three layers turn at different rates, the middle one in reverse, with fixed offsets
        // so they start out of step.
        Render2D.texturedRotated(swirl, cx, cy, s * 0.78f * sw, s * 0.78f * sw, spin * 9f,
                ColorUtil.withAlpha(0xFF7C3AED, (int) (150 * pulse * wake)));
        Render2D.texturedRotated(swirl, cx, cy, s * 0.55f * sw, s * 0.55f * sw, -spin * 15f + 40f,
                ColorUtil.withAlpha(0xFFA855F7, (int) (140 * pulse * wake)));
        Render2D.texturedRotated(swirl, cx, cy, s * 0.36f * sw, s * 0.36f * sw, spin * 24f + 90f,
                ColorUtil.withAlpha(0xFF5B6CFF, (int) (150 * wake)));

        // faint backlight behind the art so it reads against the dark edges
        float core = 1.0f + 0.12f * (float) Math.sin(t * 3.1f) + 0.05f * (float) Math.sin(t * 11.3f);
        Render2D.glow(cx, cy, s * 0.11f * core, ColorUtil.fade(0x7038E1FF, wake));
        Render2D.setAdditive(false);

        // ---- the rift opens ----
        drawRift(cx, cy, w, h, t, e);
        Render2D.setAdditive(true);

        // Rift particles drawn over the art so they pull back into the opening.
        float maxR = s * 0.42f;
        for (int i = 0; i < PARTICLES; i++) {
            // Position along the particle's cycle, wrapping from 1 back to 0; both terms are
            // non-negative, so it stays in [0,1).
            float p = (t * P_SPEED[i] + P_PHASE[i]) % 1f;
            // p = 0 gives maxR + 0.03s and p = 1 gives 0.03s, so each particle spirals inward to a
            // small ring and then restarts outside.
            float radius = maxR * (float) Math.pow(1f - p, 1.25) + s * 0.03f;
            float ang = P_ANGLE[i] + p * 4.2f;
            float x = cx + (float) Math.cos(ang) * radius;
            // Vertical radius is squashed to 62 % for an elliptical orbit.
            float y = cy + (float) Math.sin(ang) * radius * 0.62f;
            // sin(πp) is 0 at both ends of the cycle, which hides the jump when p wraps.
            float a = (float) Math.sin(Math.PI * p) * wake;
            int c = ColorUtil.lerp(0xFFA855F7, 0xFF38E1FF, p);
            // Shrinks from 1.4 to 0.6 times the base size as the particle nears the centre.
            float size = P_SIZE[i] * (0.6f + 0.8f * (1f - p));
            Render2D.glow(x, y, size * 2.6f, ColorUtil.withAlpha(c, (int) (110 * a)));
            Render2D.glow(x, y, size, ColorUtil.withAlpha(0xFFFFFF, (int) (200 * a)));
        }
        Render2D.setAdditive(false);

        // soft dark vignette
        float v = Math.min(w, h) * 0.35f;
        Render2D.gradientV(0, 0, w, v, 0xB0000000, 0x00000000);
        Render2D.gradientV(0, h - v, w, v, 0x00000000, 0xC0000000);
        Render2D.gradientH(0, 0, v, h, 0x90000000, 0x00000000);
        Render2D.gradientH(w - v, 0, v, h, 0x00000000, 0x90000000);
    }

    /** The rift artwork and its intro: the art scales, spins and fades in while a pink flare,
     *  a light streak, shockwave rings and scattering sparks play around it. */
    private static void drawRift(float cx, float cy, float w, float h, float t, float e) {
        // Fits the art within 62 % of the width and 80 % of the height.
        float size = Math.min(w * 0.62f, h * 0.80f);

        // intro progress for the art's scale, spin and fade
        float pScale = Anim.easeOutBack(Anim.clamp01((e - 0.12f) / 0.90f));
        float pSpin  = Anim.easeOutCubic(Anim.clamp01((e - 0.12f) / 1.10f));
        float pFade  = Anim.easeOutCubic(Anim.clamp01((e - 0.08f) / 0.40f));

        // gentle idle motion: the logo faintly bobs and sways
        float bob = (float) Math.sin(t * 1.1f) * 2.5f;
        float sway = (float) Math.sin(t * 0.45f) * 2.5f;
        // subtle "breathing"
        float breathe = 1.0f + 0.015f * (float) Math.sin(t * 1.7f);
        // Grows from 30 % to 100 % of size, with a ±1.5 % breathing wobble on top.
        float scale = (0.30f + 0.70f * pScale) * breathe;
        // Starts 40 behind the sway angle and unwinds to it as pSpin reaches 1.
        float rot = sway - 40f * (1f - pSpin);
        float ax = cx, ay = cy + bob;
        float sz = size * scale;

        class_2960 art = Textures.riftArt();
        // Before 0.08 s, or when no art texture is available, only the art is skipped; the flare,
        // streak, rings and sparks below still draw.
        if (art != null && pFade > 0f) {
            // the art itself
            Render2D.texturedRotated(art, ax, ay, sz, sz, rot,
                    ColorUtil.withAlpha(0xFFFFFF, (int) (240f * pFade)));
            // additive pulse over the art
            float glow = 0.5f + 0.5f * (float) Math.sin(t * 2.2f);
            // Goes from 1 at 0.15 s to 0 at 0.95 s; at e = 0.15 with full fade the overlay alpha
            // is 188 + 40 * glow.
            float openHeat = 1.0f - Anim.clamp01((e - 0.15f) / 0.80f); // brighter just as it opens
            Render2D.setAdditive(true);
            // A copy 1.5 % larger, so the additive pulse also brightens the art's edges.
            Render2D.texturedRotated(art, ax, ay, sz * 1.015f, sz * 1.015f, rot,
                    ColorUtil.withAlpha(0xFFFFFF, (int) ((28f + 40f * glow + 160f * openHeat) * pFade)));
            Render2D.setAdditive(false);
        }

        // ---- the opening energy: a pink and white glow that flares then fades ----
        Render2D.setAdditive(true);
        // fade rises from 0 to 1 over 0.10 s, then falls to 0 by 0.85 s and is squared (e = 0.475
        // gives 0.5, then 0.25); the block stops at 0.9 s.
        if (e < 0.90f) {
            float fade = e < 0.10f ? e / 0.10f : 1f - Anim.clamp01((e - 0.10f) / 0.75f);
            fade *= fade;
            float grow = Anim.easeOutCubic(Anim.clamp01(e / 0.90f));
            // soft pink bloom at the opening
            Render2D.glow(ax, ay, size * (0.60f + 0.60f * grow), ColorUtil.withAlpha(PINK, (int) (150 * fade)));
            Render2D.glow(ax, ay, size * (0.15f + 0.35f * grow), ColorUtil.withAlpha(0xFFFFFF, (int) (255 * fade)));
        }

        // ---- a light streak across the opening, also repeating faintly every 7 seconds ----
        float streak = 0f;
        if (e < 1.30f) {
            // Rises to 1 by 0.12 s and falls to 0 by 1.22 s.
            streak = e < 0.12f ? e / 0.12f : 1f - Anim.clamp01((e - 0.12f) / 1.10f);
        }
        float phase = t % 7f;
        // Every 7 s of clock time, a half-sine peaking at 0.45 at 0.5 s; Math.max keeps it from
        // adding to the intro streak.
        if (phase < 1f) streak = Math.max(streak, 0.45f * (float) Math.sin(Math.PI * phase));
        // Skips the three quads when they would be near invisible.
        if (streak > 0.01f) {
            float len = Math.max(w, size) * (0.35f + 0.25f * streak); // horizontal spread grows with the streak
            class_2960 glowTex = Textures.glow();
            Render2D.texturedQuad(glowTex, ax - len, ay - 9f, len * 2f, 18f,
                    ColorUtil.withAlpha(PINK, (int) (140 * streak)));
            Render2D.texturedQuad(glowTex, ax - len * 0.8f, ay - 1.8f, len * 1.6f, 3.6f,
                    ColorUtil.withAlpha(0xFFFFFF, (int) (255 * streak)));
            // vertical line
            Render2D.texturedQuad(glowTex, ax - 2f, ay - size * 0.35f * streak, 4f, size * 0.7f * streak,
                    ColorUtil.withAlpha(0xFFFFFF, (int) (120 * streak)));
        }

        // ---- double shockwave ring: pink-to-cyan outward + a violet secondary trailing ----
        if (e > 0.10f && e < 1.40f) {
            // Runs 0 to 1 over 0.10 to 1.40 s.
            float progress = (e - 0.10f) / 1.30f;
            // Primary ring, pink fading to cyan
            float ringR = size * (0.12f + 0.78f * Anim.easeOutCubic(progress));
            // Alpha falls faster than linear: progress 0.5 gives about 0.33.
            float alpha = (float) Math.pow(1f - progress, 1.6f);
            Render2D.texturedQuad(Textures.ring(), ax - ringR, ay - ringR, ringR * 2f, ringR * 2f,
                    ColorUtil.withAlpha(ColorUtil.lerp(PINK, 0xFF38E1FF, progress), (int) (230 * alpha)));
            // Secondary violet trailing ring
            if (progress > 0.08f) {
                // Starts once the primary reaches 0.08 and is rescaled to finish with it, reaching
                // 0.65 of size against the primary's 0.90.
                float progress2 = (progress - 0.08f) / 0.92f;
                float ringR2 = size * (0.10f + 0.55f * Anim.easeOutCubic(progress2));
                Render2D.texturedQuad(Textures.ring(), ax - ringR2, ay - ringR2, ringR2 * 2f, ringR2 * 2f,
                        ColorUtil.withAlpha(0xFFA855F7, (int) (150 * Math.pow(1f - progress2, 2.0))));
            }
        }

        // sparks scattering outward and fading
        if (e > 0.10f && e < 1.80f) {
            // Sparks fly out over 0.10 to 1.80 s with quadratic fade; at r = 0.5 alpha is 0.25.
            float r = Anim.clamp01((e - 0.10f) / 1.60f);
            float travel = Anim.easeOutCubic(r);
            float alpha = (1f - r) * (1f - r);
            for (int i = 0; i < SPARKS; i++) {
                // Moves from 0.08 of size to 0.08 + 0.62 * S_DIST; a spark with S_DIST = 1 ends at
                // 0.70 of size.
                float d = size * (0.08f + 0.62f * S_DIST[i] * travel);
                float x = ax + (float) Math.cos(S_ANGLE[i]) * d;
                float y = ay + (float) Math.sin(S_ANGLE[i]) * d * 0.85f;
                Render2D.glow(x, y, S_SIZE[i] * 3f, ColorUtil.withAlpha(S_COLOR[i], (int) (120 * alpha)));
                Render2D.glow(x, y, S_SIZE[i], ColorUtil.withAlpha(0xFFFFFF, (int) (230 * alpha)));
            }
        }
        // draw relies on additive being off after this returns.
        Render2D.setAdditive(false);
    }
}
