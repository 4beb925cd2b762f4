/*
 * Builds the white alpha-mask textures the UI tints at draw time (disc, radial glow, spiral, ring)
 * by filling a BufferedImage pixel by pixel, plus a two-shade checkerboard and one image read from
 * the client's resources. Every public getter follows the same pattern: a static field starts
 * null, the first call draws the image and hands it to upload, which wraps it in a DynamicTexture
 * and sets filtering and clamped wrapping, and later calls return the cached texture's id. The
 * cache is unsynchronised static state and every first call issues GL calls, so the getters belong
 * on the thread that owns the GL context.
 */
package dev.rift.client.ui.render;

import dev.rift.client.RiftClient;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Textures used by the UI. Most are generated in code; the rift artwork is
 * loaded from the client's resources. Each is created and uploaded once, on
 * first use.
 */
public final class Textures {

    /**
     * Each cache stays null until its getter first runs and is never reset afterwards.
     */
    private static DynamicTexture circle;
    private static DynamicTexture glow;
    private static DynamicTexture swirl;
    private static DynamicTexture checker;
    private static DynamicTexture ring;
    private static DynamicTexture riftArt;
    /**
     * Set once a load of the artwork throws, so riftArt stops retrying the read on every later
     * call.
     */
    private static boolean riftArtFailed;

    private Textures() {
    }

    /** A solid anti-aliased white disc. Tint it to paint any colour. */
    public static int circle() {
        if (circle == null) {
            int size = 256;
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g.setColor(Color.WHITE);
            // The 0.5 inset and the size minus 1 diameter put the ellipse's edge through pixel
            // centres at both ends, so the image border does not clip the anti-aliased rim.
            g.fill(new Ellipse2D.Float(0.5f, 0.5f, size - 1f, size - 1f));
            g.dispose();
            // Linear filtering keeps the rim smooth when the disc is drawn larger or smaller than
            // 256 pixels.
            circle = upload(img, true);
        }
        return circle.func_110552_b();
    }

    /** A radial bloom: white at the centre fading smoothly to nothing at the edge. */
    public static int glow() {
        if (glow == null) {
            int size = 128;
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            // c is the midpoint between pixel centres, 63.5 for a size of 128, so dx and dy run
            // from -1 to 1 across the image and d is 1 at the middle of each side and above 1 in
            // the corners.
            float c = (size - 1) / 2f;
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    float dx = (x - c) / c;
                    float dy = (y - c) / c;
                    float d = (float) Math.sqrt(dx * dx + dy * dy);
                    // A slightly steeper than quadratic falloff, eased a little more
                    // towards the rim.
                    float a = d >= 1f ? 0f : (float) Math.pow(1f - d, 2.2) * (1f - d * 0.15f);
                    // The clamp is only a guard, since with d below 1 the formula already stays
                    // within 0 to 1. Worked values: d = 0 gives alpha 255, and d = 0.5 gives
                    // 0.5^2.2 × 0.925 ≈ 0.201, which is alpha 51.
                    a = Math.max(0f, Math.min(1f, a));
                    // Alpha goes in the top byte and RGB stays white, so the texture works as a
                    // pure mask for tinting.
                    img.setRGB(x, y, ((int) (a * 255f) << 24) | 0xFFFFFF);
                }
            }
            glow = upload(img, true);
        }
        return glow.func_110552_b();
    }

    /**
     * A white spiral: three curved arms with finer detail on top and a bright
     * core, transparent outside the unit circle. Tint it to recolour the whole
     * thing.
     */
    public static int swirl() {
        if (swirl == null) {
            int size = 256;
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            float c = (size - 1) / 2f;
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    float dx = (x - c) / c;
                    float dy = (y - c) / c;
                    float r = (float) Math.sqrt(dx * dx + dy * dy);
                    // Everything outside the unit circle is left fully transparent, which also
                    // empties the corners.
                    if (r >= 1f) {
                        img.setRGB(x, y, 0);
                        continue;
                    }
                    float ang = (float) Math.atan2(dy, dx);
                    // The 3× angle term makes three arms, and the r × 9.5 phase shift twists them
                    // as the radius grows. The fine term has seven lobes, turns the opposite way
                    // and carries about a third of the weight.
                    float arms = (float) Math.sin(ang * 3f + r * 9.5f);
                    float fine = (float) Math.sin(ang * 7f - r * 17f) * 0.35f;
                    // The +0.25 bias leaves some glow between the arms, and any negative sum is
                    // cut to zero.
                    float v = Math.max(0f, arms * 0.65f + fine + 0.25f);
                    // Thin towards the rim so the spiral feathers out instead of
                    // ending in a hard boundary.
                    float falloff = (float) Math.pow(1f - r, 1.6);
                    // A hot white core.
                    float core = (float) Math.exp(-r * r * 30f);
                    // At r = 0 the core alone is 1, so the centre is opaque. At r = 0.2 the core
                    // is e^-1.2 ≈ 0.30 and the arms supply the rest.
                    float a = Math.min(1f, v * falloff * 0.9f + core);
                    img.setRGB(x, y, ((int) (a * 255f) << 24) | 0xFFFFFF);
                }
            }
            swirl = upload(img, true);
        }
        return swirl.func_110552_b();
    }

    /**
     * A white ring: a bright circular band near the rim with a soft halo,
     * fading to transparent at the edge.
     */
    public static int ring() {
        if (ring == null) {
            int size = 256;
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            float c = (size - 1) / 2f;
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    float dx = (x - c) / c;
                    float dy = (y - c) / c;
                    float d = (float) Math.sqrt(dx * dx + dy * dy);
                    // band is a narrow Gaussian that peaks at d = 0.86, and halo is a wider,
                    // weaker Gaussian just inside it.
                    float band = (float) Math.exp(-Math.pow((d - 0.86f) / 0.045f, 2));
                    float halo = (float) Math.exp(-Math.pow((d - 0.84f) / 0.16f, 2)) * 0.35f;
                    // edge ramps linearly from 1 at d = 0.96 down to 0 at d = 1, so the halo is
                    // cut off gently at the rim.
                    float edge = d >= 1f ? 0f : Math.min(1f, (1f - d) / 0.04f);
                    // Worked values: at d = 0.86 band is 1, so alpha is 255. At d = 0.98 band ≈
                    // 0.0008, halo ≈ 0.163 and edge is 0.5, which gives a ≈ 0.082 and alpha 20.
                    float a = Math.min(1f, band + halo) * edge;
                    img.setRGB(x, y, ((int) (a * 255f) << 24) | 0xFFFFFF);
                }
            }
            ring = upload(img, true);
        }
        return ring.func_110552_b();
    }

    /**
     * The bundled rift artwork, or {@code -1} if it could not be loaded, so
     * callers can skip drawing it. A failed load is not retried.
     *
     * <p>The edges are faded so the square never has a visible boundary.
     */
    public static int riftArt() {
        // Both checks are needed, because a null riftArt on its own would retry a failed load on
        // every call.
        if (riftArt == null && !riftArtFailed) {
            ResourceLocation loc = new ResourceLocation("riftclient", "textures/gui/rift.png");
            // try-with-resources closes the stream on both paths. If ImageIO.read finds no reader
            // it returns null, featherEdges then throws, and the catch marks the load as failed
            // just like any read error.
            try (InputStream in = Minecraft.func_71410_x()
                    .func_110442_L().func_110536_a(loc).func_110527_b()) {
                riftArt = upload(featherEdges(ImageIO.read(in)), true);
            } catch (Exception e) {
                riftArtFailed = true;
                RiftClient.LOG.error("Could not load the rift artwork", e);
            }
        }
        // -1 is returned only after a failure, since a successful load always sets riftArt.
        return riftArt == null ? -1 : riftArt.func_110552_b();
    }

    /**
     * Fades the artwork's edges to transparency, keyed off the distance from
     * the centre.
     */
    private static BufferedImage featherEdges(BufferedImage src) {
        int w = src.getWidth();
        int h = src.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // Distances are normalised per axis, so for a non-square image the faded region is an
        // ellipse that fits the image rather than a circle.
        float cx = (w - 1) / 2f;
        float cy = (h - 1) / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = src.getRGB(x, y);
                float dx = (x - cx) / cx;
                float dy = (y - cy) / cy;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                // Start fading well before the rim, and clamp to zero at the rim.
                float t = Math.max(0f, Math.min(1f, (1f - d) / 0.30f));
                // This is a smoothstep of t. Any d up to 0.7 keeps full alpha, d = 0.85 gives t =
                // 0.5 and a mask of 0.5, and d at or beyond 1, the corners included, is fully
                // transparent.
                float mask = t * t * (3f - 2f * t);
                int a = Math.round(((argb >>> 24) & 0xFF) * mask);
                // Only alpha is scaled; the colour channels pass through unchanged.
                out.setRGB(x, y, (a << 24) | (argb & 0xFFFFFF));
            }
        }
        return out;
    }

    /**
     * Edge length of the checkerboard image in pixels; the four setRGB calls below assume it is 2.
     */
    private static final int CHECKER_SIZE = 2;

    /**
     * A small repeating light/dark checkerboard, the usual "transparent
     * area" marker used when previewing a colour with alpha. It is uploaded
     * once and tiled by the GPU.
     */
    public static int checker() {
        if (checker == null) {
            BufferedImage img = new BufferedImage(CHECKER_SIZE, CHECKER_SIZE, BufferedImage.TYPE_INT_ARGB);
            // The two shades of the transparency checkerboard.
            img.setRGB(0, 0, 0xFF9A9A9A);
            img.setRGB(1, 1, 0xFF9A9A9A);
            img.setRGB(1, 0, 0xFF5E5E5E);
            img.setRGB(0, 1, 0xFF5E5E5E);
            // Nearest filtering keeps the two shades as hard squares when the texture is magnified
            // and tiled.
            checker = upload(img, false);
            // Tile the texture across larger quads instead of requiring callers to
            // pre-split geometry into 2-pixel patches.
            GlStateManager.func_179144_i(checker.func_110552_b());
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
        }
        return checker.func_110552_b();
    }

    /**
     * Uses linear or nearest filtering for both minification and magnification. It also sets
     * clamp-to-edge on both axes, so linear sampling at a border never blends in texels from the
     * opposite edge.
     */
    private static DynamicTexture upload(BufferedImage img, boolean linear) {
        DynamicTexture tex = new DynamicTexture(img);
        // The parameter calls below act on the bound texture, so the new id is passed to
        // GlStateManager before them.
        GlStateManager.func_179144_i(tex.func_110552_b());
        int filter = linear ? GL11.GL_LINEAR : GL11.GL_NEAREST;
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        return tex;
    }
}
