/*
 * Renders a procedural night sky as pixels from a shading function of direction. generate splits a
 * six-face cubemap over a small thread pool. Each task maps its face pixels to unit directions
 * with direction, shades them and writes into one shared pixel array. patch runs the same shade
 * over a small perspective view aimed at CORE. shade returns unbounded linear color built from a
 * band term, NebulaTextures noise layers, a core glow, dust darkening and a hashed star field, and
 * pack tone-maps that color into opaque ARGB.
 */
package dev.rift.client.feature.sky;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Procedurally shaded sky - a milky-way band, colored nebulae, dust
 * lanes, a galactic core, and stars - in pure deterministic Java.
 *
 * <p>All shading lives in direction space: a pixel of the cubemap and a
 * pixel of the patch sample the same noise function, so star positions and
 * nebula structure line up between {@link #generate} and {@link #patch}.
 *
 * <p>{@link #generate} renders the six faces on background threads.
 */
public final class GalaxySky {

    /**
     * Unit normal of the band's plane: shade takes the dot product with it, so directions lying on
     * the plane (dot 0) are in the middle of the band.
     */
    private static final float[] BAND = norm(0.32f, 0.62f, 0.72f);

    /**
     * Computed from BAND, so BAND must be declared, and therefore initialized, before this field.
     */
    private static final float[] CORE = coreDirection();

    /**
     * Star cells per unit of direction at a face size of 512; drawFace scales it in proportion to
     * the face size.
     */
    private static final float STAR_GRID = 300f;

    private GalaxySky() {
    }

    /**
     * Cubemap image: width = 3 * face, height = 2 * face, faces laid out
     * three per row in side order 0-2 then 3-5.
     */
    public static BufferedImage generate(int face) throws Exception {
        int w = face * 3;
        int h = face * 2;
        int[] px = new int[w * h];
        // Between 1 and 6 threads; more would sit idle, since there are only six face tasks.
        int threads = Math.max(1, Math.min(6, Runtime.getRuntime().availableProcessors()));
        ExecutorService pool = Executors.newFixedThreadPool(threads, r -> {
            Thread t = new Thread(r, "Rift galaxy sky");
            t.setDaemon(true);
            return t;
        });

        try {
            List<Future<?>> jobs = new ArrayList<>();

            // Each face writes a disjoint face × face block of px, so the tasks share the array
            // without locking; side is copied because the lambda needs an effectively final value.
            for (int f = 0; f < 6; f++) {
                int side = f;
                jobs.add(pool.submit(() -> drawFace(px, w, face, side)));
            }

            for (Future<?> j : jobs) {
                // Waits for every face and rethrows any task failure as an ExecutionException.
                j.get();
            }
        } finally {
            pool.shutdownNow();
        }

        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, w, h, px, 0, w);
        return img;
    }

    /**
     * A square view of the sky centered on the galactic core, as opaque ARGB
     * pixels of size x size.
     */
    public static int[] patch(int size) {
        int[] px = new int[size * size];
        float[] d = new float[3];
        float[] rgb = new float[3];
        float[] fwd = CORE;
        // right is horizontal (y = 0) and perpendicular to fwd, and up = right × fwd completes the
        // frame; if fwd had x and z both zero, right would normalize a zero vector.
        float[] right = norm(-fwd[2], 0f, fwd[0]);
        float[] up = cross(right, fwd);

        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixel centers map to roughly -0.7..0.7, a view about 70° wide (2·atan 0.7); v is
                // subtracted so image rows lower down point away from up.
                float u = ((x + 0.5f) / size * 2f - 1f) * 0.7f;
                float v = ((y + 0.5f) / size * 2f - 1f) * 0.7f;
                d[0] = fwd[0] + right[0] * u - up[0] * v;
                d[1] = fwd[1] + right[1] * u - up[1] * v;
                d[2] = fwd[2] + right[2] * u - up[2] * v;
                normalize(d);
                // 55 cells per unit is far coarser than the cubemap's grid, so stars appear larger
                // in this small view.
                shade(d, rgb, 55f);
                px[y * size + x] = pack(rgb);
            }
        }

        return px;
    }

    private static void drawFace(int[] px, int w, int face, int side) {
        // Side 0–2 go on the top row and 3–5 on the bottom; for example, side 4 with face 512
        // starts at (512, 512).
        int ox = (side % 3) * face;
        int oy = (side / 3) * face;
        float[] d = new float[3];
        float[] rgb = new float[3];

        for (int y = 0; y < face; y++) {
            float v = (y + 0.5f) / face;
            for (int x = 0; x < face; x++) {
                float u = (x + 0.5f) / face;
                direction(side, u, v, d);
                // Example: face 256 gives 300 × 256 / 512 = 150 cells per unit.
                shade(d, rgb, STAR_GRID * face / 512f);
                px[(oy + y) * w + ox + x] = pack(rgb);
            }
        }
    }

    /** Position of (u, v) on a face, rotated for that side and then into sky space, normalized. */
    static void direction(int side, float u, float v, float[] out) {
        // Each face starts as the plane y = -1, with u and v stretched from 0..1 to -1..1; the
        // per-side rotation then turns it, and side 4 gets no per-side rotation.
        out[0] = 2f * u - 1f;
        out[1] = -1f;
        out[2] = 2f * v - 1f;

        switch (side) {
            case 0:
                rotX(out, -90f);
                break;
            case 1:
                rotX(out, 90f);
                break;
            case 2:
                rotZ(out, 180f);
                break;
            case 3:
                rotZ(out, 270f);
                break;
            case 5:
                rotZ(out, 90f);
                break;
            default:
                break;
        }

        // These three rotations apply to every side after its own rotation.
        rotZ(out, -90f);
        rotX(out, 90f);
        rotY(out, -90f);
        normalize(out);
    }

    /** Linear, unbounded rgb for direction d; pack() does the tone mapping. */
    private static void shade(float[] d, float[] rgb, float starGrid) {
        float x = d[0];
        float y = d[1];
        float z = d[2];

        // bd is the cosine of the angle to BAND, which equals the sine of the angle from the band
        // plane.
        float bd = BAND[0] * x + BAND[1] * y + BAND[2] * z;
        // Narrow and wide profiles: band falls to about 0.37 at |bd| ≈ 0.235, and wide does so at
        // |bd| ≈ 0.59.
        float band = (float) Math.exp(-(bd * bd) / 0.055f);
        float wide = (float) Math.exp(-(bd * bd) / 0.35f);
        float r = 0.022f + 0.030f * wide;
        float g = 0.012f + 0.012f * wide;
        float b = 0.060f + 0.070f * wide;

        float n1 = NebulaTextures.fbm(x * 2.1f + 4.3f, y * 2.1f + 1.7f, z * 2.1f + 8.9f, 5);
        float n2 = NebulaTextures.fbm(x * 5.5f + 2.2f, y * 5.5f + 9.1f, z * 5.5f + 3.3f, 4);
        float n3 = NebulaTextures.fbm(x * 3.2f + 7.7f, y * 3.2f + 5.5f, z * 3.2f + 0.4f, 4);
        float dustN = NebulaTextures.fbm(x * 8f + 1.1f, y * 8f + 6.6f, z * 8f + 2.4f, 4);

        // broad purple-magenta nebula along the band
        float glow = band * (0.45f + 0.75f * n2);
        r += 0.42f * glow;
        g += 0.16f * glow;
        b += 0.85f * glow;

        // bright clouds: rarer, denser pockets of violet and pink
        float cloud = NebulaTextures.clamp((n1 - 0.44f) * 2.4f);
        cloud = cloud * cloud * (0.3f + 0.7f * wide) * (0.7f + 0.6f * n2);
        r += 0.75f * cloud;
        g += 0.18f * cloud;
        b += 0.85f * cloud;

        // cool teal veins
        float cyan = NebulaTextures.clamp((n3 - 0.56f) * 3f);
        cyan = cyan * cyan * (0.4f + 0.6f * wide);
        r += 0.05f * cyan;
        g += 0.45f * cyan;
        b += 0.55f * cyan;

        // galactic core: bright center, with a halo along the band
        float cd = CORE[0] * x + CORE[1] * y + CORE[2] * z;
        float core = (float) Math.exp(-(1f - cd) / 0.045f) * (0.7f + 0.3f * n2);
        float halo = (float) Math.exp(-(1f - cd) / 0.25f) * band;
        r += 1.0f * core + 0.35f * halo;
        g += 0.62f * core + 0.12f * halo;
        b += 0.95f * core + 0.45f * halo;

        // dark dust lanes crossing the bright band
        float dust = NebulaTextures.clamp((dustN - 0.5f) * 3.2f) * band;
        float keep = 1f - 0.7f * dust;
        r *= keep;
        g *= keep;
        b *= keep;

        // stars: jittered grid points, denser along the band
        float px = x * starGrid;
        float py = y * starGrid;
        float pz = z * starGrid;
        int cx = (int) Math.floor(px);
        int cy = (int) Math.floor(py);
        int cz = (int) Math.floor(pz);
        // A cell holds a star when its hash roll is below density: 0.0045 away from the band,
        // rising to 0.0165 at its center.
        float density = 0.0045f + 0.0120f * band;
        float star = 0f;
        float tint = 0f;

        // The 5×5×5 block of cells is checked because a star jittered inside its cell, with a
        // radius of up to 1.45 cells, can light points up to two cells away.
        for (int i = -2; i <= 2; i++) {
            for (int j = -2; j <= 2; j++) {
                for (int k = -2; k <= 2; k++) {
                    int gx = cx + i;
                    int gy = cy + j;
                    int gz = cz + k;
                    float roll = NebulaTextures.hash(gx, gy, gz);
                    if (roll >= density) {
                        continue;
                    }

                    float sx = gx + NebulaTextures.hash(gx + 71, gy, gz);
                    float sy = gy + NebulaTextures.hash(gx, gy + 37, gz);
                    float sz = gz + NebulaTextures.hash(gx, gy, gz + 53);
                    float ex = px - sx;
                    float ey = py - sy;
                    float ez = pz - sz;
                    float dist = (float) Math.sqrt(ex * ex + ey * ey + ez * ez);
                    // Lower rolls give brighter, larger stars. Example: roll = density / 2 gives
                    // mag 0.5, bright 0.125, a radius of about 0.66 cells and a peak of 0.525;
                    // roll 0 gives radius 1.45 and peak 1.75.
                    float mag = roll / density;
                    float bright = (1f - mag) * (1f - mag) * (1f - mag);
                    float radius = 0.55f + 0.90f * bright;
                    float s = NebulaTextures.clamp(1f - dist / radius);
                    s = s * s * (0.35f + 1.4f * bright);

                    // Only the strongest star at each point counts, not a sum, and its tint comes
                    // from a separate hash of that star's cell.
                    if (s > star) {
                        star = s;
                        tint = NebulaTextures.hash(gx + 5, gy + 9, gz + 13);
                    }
                }
            }
        }

        if (star > 0f) {
            // A tint under 0.2 gives a bluish white, one over 0.85 a pinkish white, and anything
            // else a near white.
            float sr = tint < 0.2f ? 0.75f : (tint > 0.85f ? 1f : 0.95f);
            float sg = tint < 0.2f ? 0.88f : (tint > 0.85f ? 0.78f : 0.93f);
            float sb = tint < 0.2f ? 1.0f : (tint > 0.85f ? 0.95f : 1.0f);
            r += sr * star;
            g += sg * star;
            b += sb * star;
        }

        rgb[0] = r;
        rgb[1] = g;
        rgb[2] = b;
    }

    /** Linear rgb into a tone-mapped, opaque 0xAARRGGBB pixel. */
    private static int pack(float[] rgb) {
        int r = tone(rgb[0]);
        int g = tone(rgb[1]);
        int b = tone(rgb[2]);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int tone(float v) {
        // Example: 0 maps to 0, 1 maps to 0.71 (pixel 182), and large values approach 255; a
        // negative input gives a negative t, which is clamped to 0.
        float t = 1f - (float) Math.exp(-v * 1.25f);
        return Math.max(0, Math.min(255, Math.round(t * 255f)));
    }

    /** A galactic core direction in the band's plane: a fixed vector with its BAND component removed. */
    private static float[] coreDirection() {
        float[] a = norm(0.2f, 0.25f, 1f);
        // Subtracting the BAND component makes CORE's dot product with BAND zero, which puts the
        // core in the middle of the band.
        float k = a[0] * BAND[0] + a[1] * BAND[1] + a[2] * BAND[2];
        return norm(a[0] - BAND[0] * k, a[1] - BAND[1] * k, a[2] - BAND[2] * k);
    }

    private static void rotX(float[] v, float deg) {
        double a = Math.toRadians(deg);
        float c = (float) Math.cos(a);
        float s = (float) Math.sin(a);
        // Both new components are computed before either is stored, since each depends on the old
        // values.
        float y = v[1] * c - v[2] * s;
        float z = v[1] * s + v[2] * c;
        v[1] = y;
        v[2] = z;
    }

    private static void rotY(float[] v, float deg) {
        double a = Math.toRadians(deg);
        float c = (float) Math.cos(a);
        float s = (float) Math.sin(a);
        float x = v[0] * c + v[2] * s;
        float z = -v[0] * s + v[2] * c;
        v[0] = x;
        v[2] = z;
    }

    private static void rotZ(float[] v, float deg) {
        double a = Math.toRadians(deg);
        float c = (float) Math.cos(a);
        float s = (float) Math.sin(a);
        float x = v[0] * c - v[1] * s;
        float y = v[0] * s + v[1] * c;
        v[0] = x;
        v[1] = y;
    }

    private static void normalize(float[] v) {
        // A zero-length vector would divide by zero here and produce NaN components.
        float l = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        v[0] /= l;
        v[1] /= l;
        v[2] /= l;
    }

    private static float[] norm(float x, float y, float z) {
        float[] v = {x, y, z};
        normalize(v);
        return v;
    }

    private static float[] cross(float[] a, float[] b) {
        // The cross product is normalized before it is returned.
        return norm(a[1] * b[2] - a[2] * b[1],
                a[2] * b[0] - a[0] * b[2],
                a[0] * b[1] - a[1] * b[0]);
    }

}
