/*
 * Deterministic noise for the galaxy sky and the nebula cube. hash turns an integer lattice point
 * into a value in [0, 1), noise interpolates those values smoothly between lattice points, and fbm
 * sums octaves of it. textures builds the nebula cube once, on the render thread, from the same
 * fbm sampled along each texel's direction, so the six faces meet without seams. FACES holds the
 * frame of each cube face: its centre and the two unit axes its texture runs along.
 */
package dev.rift.client.feature.sky;

import dev.rift.client.RiftClient;

import net.minecraft.client.renderer.texture.TextureUtil;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Noise helpers for {@link GalaxySky} and the nebula cube textures for
 * {@link RiftSkyRenderer}.
 */
public final class NebulaTextures {

    /**
     * The six faces of the unit cube as {centre, u axis, v axis}; a face point is centre + u * U
     * + v * V for u and v in [-1, 1].
     */
    public static final float[][][] FACES = {
            {{1, 0, 0}, {0, 0, 1}, {0, 1, 0}},
            {{-1, 0, 0}, {0, 0, -1}, {0, 1, 0}},
            {{0, 1, 0}, {1, 0, 0}, {0, 0, 1}},
            {{0, -1, 0}, {1, 0, 0}, {0, 0, -1}},
            {{0, 0, 1}, {-1, 0, 0}, {0, 1, 0}},
            {{0, 0, -1}, {1, 0, 0}, {0, 1, 0}},
    };

    /** Texels along each face edge. */
    private static final int SIZE = 128;

    /**
     * Per layer: noise frequency, noise offset and octaves. The first layer is broad clouds, the
     * second finer wisps.
     */
    private static final float[][] LAYERS = {{1.6f, 3.7f, 5}, {3.4f, 11.3f, 5}};

    /** [layer][face] GL ids once built; null until then or when they can't be made. */
    private static int[][] textures;
    /** Set after the first attempt, so a failure is not retried every frame. */
    private static boolean tried;

    private NebulaTextures() {
    }

    /** A value in [0, 1) for the lattice point (x, y, z); the same point always gives the same value. */
    public static float hash(int x, int y, int z) {
        int h = x * 374761393 + y * 668265263 + z * 1274126177;
        h = (h ^ (h >>> 13)) * 1274126177;
        h ^= h >>> 16;
        // The top 24 bits over 2^24, so 1 itself is never reached.
        return (h >>> 8) / 16777216f;
    }

    /** v limited to [0, 1]. */
    public static float clamp(float v) {
        return v < 0f ? 0f : v > 1f ? 1f : v;
    }

    /**
     * Fractal noise in [0, 1]: octaves of value noise, each at twice the frequency and half the
     * weight of the one before, divided by the total weight.
     */
    public static float fbm(float x, float y, float z, int octaves) {
        float sum = 0f;
        float weight = 0.5f;
        float total = 0f;
        for (int i = 0; i < octaves; i++) {
            sum += weight * noise(x, y, z);
            total += weight;
            // The small shift keeps the octaves' lattices from lining up at the origin.
            x = x * 2f + 17.1f;
            y = y * 2f + 31.7f;
            z = z * 2f + 47.3f;
            weight *= 0.5f;
        }
        return total > 0f ? sum / total : 0f;
    }

    /** Value noise: the lattice hashes around the point, blended with a smoothstep in each axis. */
    private static float noise(float x, float y, float z) {
        int x0 = (int) Math.floor(x);
        int y0 = (int) Math.floor(y);
        int z0 = (int) Math.floor(z);
        float fx = smooth(x - x0);
        float fy = smooth(y - y0);
        float fz = smooth(z - z0);
        float a = lerp(hash(x0, y0, z0), hash(x0 + 1, y0, z0), fx);
        float b = lerp(hash(x0, y0 + 1, z0), hash(x0 + 1, y0 + 1, z0), fx);
        float c = lerp(hash(x0, y0, z0 + 1), hash(x0 + 1, y0, z0 + 1), fx);
        float d = lerp(hash(x0, y0 + 1, z0 + 1), hash(x0 + 1, y0 + 1, z0 + 1), fx);
        return lerp(lerp(a, b, fy), lerp(c, d, fy), fz);
    }

    private static float smooth(float t) {
        return t * t * (3f - 2f * t);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /** Sets clamp-to-edge wrapping on the bound texture, so faces show no seam from the far edge. */
    public static void clampToEdge() {
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
    }

    /**
     * The nebula cube's textures as [layer][face], built on first use; null when they could not
     * be made. Render thread only: it uploads.
     */
    public static int[][] textures() {
        if (!tried) {
            tried = true;
            try {
                int[][] ids = new int[LAYERS.length][FACES.length];
                for (int l = 0; l < LAYERS.length; l++) {
                    for (int f = 0; f < FACES.length; f++) {
                        ids[l][f] = TextureUtil.func_110996_a();
                        TextureUtil.func_110991_a(ids[l][f], SIZE, SIZE);
                        TextureUtil.func_147955_a(new int[][]{face(LAYERS[l], FACES[f])}, SIZE, SIZE, 0, 0, true, true);
                        clampToEdge();
                    }
                }
                textures = ids;
            } catch (Throwable t) {
                RiftClient.LOG.warn("Nebula textures unavailable: {}", t.toString());
            }
        }
        return textures;
    }

    /**
     * One face of one layer: white texels whose alpha, and brightness, is the cloud density along
     * that texel's direction, so the renderer's colour tints them.
     */
    private static int[] face(float[] layer, float[][] fr) {
        int[] px = new int[SIZE * SIZE];
        float freq = layer[0];
        float off = layer[1];
        int octaves = (int) layer[2];
        for (int y = 0; y < SIZE; y++) {
            float v = (y + 0.5f) / SIZE * 2f - 1f;
            for (int x = 0; x < SIZE; x++) {
                float u = (x + 0.5f) / SIZE * 2f - 1f;
                float dx = fr[0][0] + u * fr[1][0] + v * fr[2][0];
                float dy = fr[0][1] + u * fr[1][1] + v * fr[2][1];
                float dz = fr[0][2] + u * fr[1][2] + v * fr[2][2];
                float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                float n = fbm(dx / len * freq + off, dy / len * freq + off * 0.5f, dz / len * freq - off, octaves);
                // Below 0.42 is empty sky; the square makes the cloud cores dense and the edges
                // soft.
                float density = clamp((n - 0.42f) * 2.5f);
                int c = Math.round(density * density * 255f);
                px[y * SIZE + x] = c << 24 | c << 16 | c << 8 | c;
            }
        }
        return px;
    }
}
