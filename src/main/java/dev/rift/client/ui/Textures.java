/*
 * Builds the GUI's textures once and caches their ids in static fields. circle, glow, swirl and
 * ring are drawn into square ARGB images in code, and the artwork is read from a resource and then
 * edge-feathered. Every path ends in upload, which copies the pixels into a class_1011, wraps that
 * in a class_1043 with the linear flag and registers it under the riftclient namespace with a
 * "dynamic/" path. Each getter builds only on its first call, and later calls return the cached
 * id.
 */
package dev.rift.client.ui;

import dev.rift.client.util.Rift;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/** Generated and loaded textures used by Rift's GUI. */
public final class Textures {
    private Textures() {
    }

    /**
     * Each field is null until its getter first builds it, and after that the same id is returned
     * on every call.
     */
    private static class_2960 circle, glow, swirl, ring, riftArt;
    /**
     * Set after a failed load so that riftArt stops retrying and keeps returning null.
     */
    private static boolean riftArtFailed;

    /** Lazily loaded rift artwork (feathered on load); stays null if loading failed. */
    public static class_2960 riftArt() {
        // A load is tried only while nothing is cached and no failure has been recorded, so a
        // broken resource is attempted once.
        if (riftArt == null && !riftArtFailed) {
            class_2960 id = class_2960.method_60655("riftclient", "textures/gui/rift.png");
            // Try-with-resources closes the stream. Any exception is caught and sets the failure
            // flag, including a missing resource or a null image from ImageIO.read that fails
            // inside featherEdges.
            try (InputStream in = class_310.method_1551().method_1478().open(id)) {
                BufferedImage img = ImageIO.read(in);
                riftArt = upload("rift_art", featherEdges(img), true);
            } catch (Exception e) {
                riftArtFailed = true;
                Rift.LOG.error("Could not load the rift artwork", e);
            }
        }
        return riftArt;
    }

    /**
     * Feathers the artwork's rectangular edges to fully transparent so it
     * doesn't show a hard rectangle.
     */
    private static BufferedImage featherEdges(BufferedImage src) {
        int w = src.getWidth();
        int h = src.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // Pixel-space centre, so dx and dy run from -1 at the first column or row to +1 at the
        // last, and d is the elliptical distance from the centre.
        float cx = (w - 1) / 2f;
        float cy = (h - 1) / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = src.getRGB(x, y);
                // Ellipse-distance fade toward the edges.
                float dx = (x - cx) / cx;
                float dy = (y - cy) / cy;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                // t ramps from 0 to 1 as d goes from 1.0 inward to 0.7. For example, d=0.85 gives
                // t=0.5, corners beyond d=1 give 0, and the inner area gives 1.
                float t = Math.max(0f, Math.min(1f, (1f - d) / 0.30f));
                // Smoothstep t²(3−2t): t=0.5 stays 0.5, but the slope is flat at both ends, so the
                // fade has no visible crease.
                float mask = t * t * (3f - 2f * t);
                // Multiplies the source alpha rather than replacing it, so pixels that were
                // already transparent stay transparent, and the RGB bits are copied unchanged.
                int alpha = Math.round(((argb >>> 24) & 0xFF) * mask);
                out.setRGB(x, y, (alpha << 24) | (argb & 0xFFFFFF));
            }
        }
        return out;
    }

    public static class_2960 circle() {
        if (circle == null) {
            BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g.setColor(Color.WHITE);
            // Inset by half a pixel with a 255 diameter so the antialiased edge stays inside the
            // 256-pixel canvas.
            g.fill(new Ellipse2D.Float(0.5f, 0.5f, 255f, 255f));
            g.dispose();
            circle = upload("circle", img, true);
        }
        return circle;
    }

    public static class_2960 glow() {
        if (glow == null) {
            int size = 128;
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            float c = (size - 1) / 2f;
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    float dx = (x - c) / c;
                    float dy = (y - c) / c;
                    float d = (float) Math.sqrt(dx * dx + dy * dy);
                    // Alpha falls as (1−d)^2.2, trimmed by up to a further 15% toward the rim. At
                    // d=0.5 this is 0.218 × 0.925 ≈ 0.20, an alpha byte of 51. Pixels at or beyond
                    // the unit radius are transparent.
                    float a = d >= 1f ? 0f : (float) Math.pow(1f - d, 2.2) * (1f - d * 0.15f);
                    a = Math.max(0f, Math.min(1f, a));
                    // Only alpha varies, and the RGB is fixed white.
                    img.setRGB(x, y, ((int) (a * 255) << 24) | 0xFFFFFF);
                }
            }
            glow = upload("glow", img, true);
        }
        return glow;
    }

    public static class_2960 swirl() {
        if (swirl == null) {
            int size = 256;
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            float c = (size - 1) / 2f;

            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    float dx = (x - c) / c;
                    float dy = (y - c) / c;
                    float r = (float) Math.sqrt(dx * dx + dy * dy);
                    if (r >= 1f) {
                        img.setRGB(x, y, 0);
                        continue;
                    }
                    float ang = (float) Math.atan2(dy, dx);
                    // Three arms whose phase advances with radius give the twist. fine adds a
                    // seven-fold pattern twisting the other way at 35% weight.
                    float arms = (float) Math.sin(ang * 3f + r * 9.5f);
                    float fine = (float) Math.sin(ang * 7f - r * 17f) * 0.35f;
                    // Clamped at zero so troughs become transparent instead of negative.
                    float v = Math.max(0f, arms * 0.65f + fine + 0.25f);
                    float falloff = (float) Math.pow(1f - r, 1.6);
                    // Gaussian core: 1 at r=0, so the centre is fully opaque, and about 0.30 at
                    // r=0.2.
                    float core = (float) Math.exp(-r * r * 30f);
                    // Capped at 1 so a*255 fits the alpha byte.
                    float a = Math.min(1f, v * falloff * 0.9f + core);
                    img.setRGB(x, y, ((int) (a * 255) << 24) | 0xFFFFFF);
                }
            }
            swirl = upload("swirl", img, true);
        }
        return swirl;
    }

    public static class_2960 ring() {
        if (ring == null) {
            int size = 256;
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            float c = (size - 1) / 2f;
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    float dx = (x - c) / c;
                    float dy = (y - c) / c;
                    float d = (float) Math.sqrt(dx * dx + dy * dy);
                    // band is a narrow Gaussian peaking at d=0.86. halo is a wider one centred at
                    // 0.84 and scaled to at most 0.35.
                    float band = (float) Math.exp(-Math.pow((d - 0.86f) / 0.045f, 2.0));
                    float halo = (float) Math.exp(-Math.pow((d - 0.84f) / 0.16f, 2.0)) * 0.35f;
                    // Fades the outer 4% of radius linearly to zero, so d=0.98 gives 0.5 and the
                    // halo doesn't cut off hard at the unit circle.
                    float edge = d >= 1f ? 0f : Math.min(1f, (1f - d) / 0.04f);
                    float a = Math.min(1f, band + halo) * edge;
                    img.setRGB(x, y, ((int) (a * 255) << 24) | 0xFFFFFF);
                }
            }
            ring = upload("ring", img, true);
        }
        return ring;
    }

    /**
     * Copies getRGB's row-major array (index y*w+x) into a new class_1011 one pixel at a time via
     * method_61941. It then wraps the result in a class_1043, passes linear to method_4527 and
     * registers it with method_4616. The same name always produces the same
     * riftclient:dynamic/<name> id.
     */
    public static class_2960 upload(String name, BufferedImage img, boolean linear) {
        int w = img.getWidth();
        int h = img.getHeight();
        class_1011 image = new class_1011(w, h, false);
        int[] pixels = img.getRGB(0, 0, w, h, null, 0, w);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.method_61941(x, y, pixels[y * w + x]);
            }
        }
        class_1043 tex = new class_1043(image);
        tex.method_4527(linear, false);
        class_2960 id = class_2960.method_60655("riftclient", "dynamic/" + name);
        class_310.method_1551().method_1531().method_4616(id, tex);
        return id;
    }
}
