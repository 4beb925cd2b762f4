/*
 * Lists the image files in the skyboxes folder, decodes a chosen one on a background thread and
 * turns it into a GL texture on the render thread. texture(name) is the entry point. A new name,
 * or a changed modification time, calls load, which bumps the generation counter and starts
 * decode. decode publishes the pixels, size and error under the class lock, and the next texture
 * call uploads them if their generation is still current. horizonColor(name) and statusLines read
 * the same shared state, so their answers only describe the file last passed to texture.
 */
package dev.rift.client.feature.sky;

import dev.rift.client.RiftClient;
import dev.rift.client.util.Folders;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.TextureUtil;

/**
 * The skyboxes folder: discovery, decoding and a GL texture for the chosen
 * image.
 *
 * <p>The expected format is an OptiFine-style skybox image: one 3:2 image
 * holding six square faces in a 3-column by 2-row grid. It is loaded once, as
 * one texture.
 *
 * <p>Decoding happens on a daemon thread so it stays off the render thread.
 * The folder is rescanned at most every couple of seconds.
 *
 * <p>The GL upload happens on the render thread; the worker only publishes
 * the decoded pixels through volatile fields.
 */
public final class SkyboxLibrary {

    /**
     * The largest decode that is uploaded, in pixels. A bigger source is
     * scaled down to this rather than uploaded raw.
     */
    private static final int MAX_W = 3072;
    /**
     * Together with MAX_W this is exactly 3:2, so a downscaled image keeps square faces, e.g.
     * 4500×3000 becomes 3072×2048 with 1024-pixel faces; any source over either bound is drawn to
     * exactly this size.
     */
    private static final int MAX_H = 2048;

    /** How often a folder listing is allowed to be repeated. */
    private static final long RESCAN_MS = 2000L;

    /**
     * Replaced by a fresh unmodifiable list on each rescan and never mutated, so a caller may keep
     * the list it was given.
     */
    private static volatile List<String> names = Collections.emptyList();
    /**
     * Zero means no scan has happened yet, which forces the first names() call to list the folder.
     */
    private static long lastScan;

    /** The file currently requested, and its modification time when loaded. */
    private static String wanted;
    /**
     * Compared against file.lastModified() in texture; a deleted file reports 0L, which differs
     * and so triggers a reload that then fails as missing.
     */
    private static long wantedModified;

    /**
     * Throttles the modification-time check in texture, separately from lastScan, so a stat is
     * done at most once per RESCAN_MS.
     */
    private static long lastCheck;

    /**
     * Incremented by every load; each decode carries the value it was started with, and only a
     * matching result is ever published.
     */
    private static volatile int generation;
    private static volatile int[] pixels;
    /**
     * Starts at -1 so it cannot equal generation, which is 0 before the first load and 1 after it,
     * until a decode has published.
     */
    private static volatile int pixelsGen = -1;
    private static volatile int width, height, sourceW, sourceH;
    private static volatile String error;
    /**
     * True from load until the decode for the current generation publishes, successfully or not;
     * texture returns -1 throughout.
     */
    private static volatile boolean loading;
    private static volatile int horizon;

    /** The GL texture, render thread only. */
    private static int texture = -1;
    /** Dimensions of the uploaded texture. */
    private static int texW;
    private static int texH;

    private SkyboxLibrary() {
    }

    /** The folder skybox images are read from. */
    public static File folder() {
        return Folders.dir("skyboxes");
    }

    /**
     * The images in the folder, by file name. Rescanned at most every couple of
     * seconds.
     */
    public static List<String> names() {
        long now = System.currentTimeMillis();
        // Either the first call or more than two seconds since the last listing, e.g. calls at
        // 1000 ms and 2500 ms reuse one scan, one at 3100 ms rescans.
        if (lastScan == 0L || now - lastScan > RESCAN_MS) {
            lastScan = now;
            List<String> list = new ArrayList<>();
            for (File f : Folders.images(folder())) {
                list.add(f.getName());
            }
            names = Collections.unmodifiableList(list);
        }
        return names;
    }

    /** The uploaded texture's width. */
    static int textureWidth() {
        return texW;
    }

    /** The uploaded texture's height. */
    static int textureHeight() {
        return texH;
    }

    /**
     * The GL texture holding {@code name}'s pixels, or {@code -1} while there is
     * nothing to show: no name, a file that is being decoded, or one that would
     * not decode.
     *
     * Render thread only: it may upload.
     */
    public static int texture(String name) {
        if (name == null || name.isEmpty()) {
            return -1;
        }
        long now = System.currentTimeMillis();
        // A different name always reloads at once, without waiting for the RESCAN_MS throttle.
        boolean changed = !name.equals(wanted);
        /*
         * A file replaced at the same path is reloaded. Checked occasionally
         * rather than per call.
         */
        if (!changed && now - lastCheck > RESCAN_MS) {
            lastCheck = now;
            File file = new File(folder(), name);
            changed = file.lastModified() != wantedModified;
        }
        if (changed) {
            load(name);
        }
        /* Only a decode from the current generation is uploaded. */
        int[] px = pixels;
        // pixelsGen is written under the lock in decode together with pixels, so a buffer left by
        // an overtaken request is never uploaded.
        if (px != null && pixelsGen == generation) {
            if (texture >= 0) {
                TextureUtil.func_147942_a(texture);
            }
            texture = TextureUtil.func_110996_a();
            TextureUtil.func_110991_a(texture, width, height);
            TextureUtil.func_147955_a(new int[][]{px}, width, height, 0, 0, true, true);
            NebulaTextures.clampToEdge();
            texW = width;
            texH = height;
            // Cleared so each decoded buffer is uploaded once; later calls fall straight through
            // to return the existing texture.
            pixels = null;
        }
        // An error or a load in progress always hides the texture, even if an id is still held.
        return loading || error != null ? -1 : texture;
    }

    private static void load(String name) {
        File file = new File(folder(), name);
        wanted = name;
        wantedModified = file.lastModified();
        // Restarts the modification-check timer, so the freshly loaded file is not stat'ed again
        // for RESCAN_MS.
        lastCheck = System.currentTimeMillis();
        /* The old image is released as soon as another one is requested. */
        if (texture >= 0) {
            TextureUtil.func_147942_a(texture);
            texture = -1;
        }
        final int gen;
        // Shares the class lock with decode's publish block: an older decode either publishes
        // before this bump and is wiped here, or sees the new generation and discards itself.
        synchronized (SkyboxLibrary.class) {
            gen = ++generation;
            pixels = null;
            error = null;
            loading = true;
        }
        // A new daemon thread per load, so quick successive picks can run several decodes at once;
        // the generation check keeps all but the newest from publishing.
        Thread t = new Thread(() -> decode(file, gen), "Rift skybox loader");
        t.setDaemon(true);
        t.start();
    }

    private static void decode(File file, int gen) {
        String err = null;
        int[] px = null;
        int w = 0, h = 0, sw = 0, sh = 0, hz = 0;
        try {
            // Gives a readable message for a missing path instead of whatever ImageIO would raise.
            if (!file.isFile()) {
                throw new IOException("the file is missing");
            }
            BufferedImage img = ImageIO.read(file);
            if (img == null) {
                /* ImageIO returns null rather than throwing for a format it has no reader for. */
                throw new IOException("not a PNG or JPG image");
            }
            sw = img.getWidth();
            sh = img.getHeight();
            /* Three columns by two rows: a square-faced 3:2 image,
             * with a small tolerance. */
            if (Math.abs(sw * 2 - sh * 3) > 3) {
                // Example: 1536×1024 gives |3072−3072| = 0 and passes, 1537×1024 gives 2 and
                // passes, 1540×1024 gives 8 and ends up here.
                throw new IOException("it must be 3:2 (3 columns × 2 rows), this one is "
                        + sw + "×" + sh);
            }
            if (sw > MAX_W || sh > MAX_H) {
                // Scaled to the fixed MAX size rather than by a factor, so any source within the
                // ratio tolerance is stretched to exact 3:2.
                BufferedImage scaled = new BufferedImage(MAX_W, MAX_H, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = scaled.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g.drawImage(img, 0, 0, MAX_W, MAX_H, null);
                g.dispose();
                img = scaled;
            }
            w = img.getWidth();
            h = img.getHeight();
            // Row-major ARGB ints, one per pixel, so pixel (x, y) is at index y * w + x, the
            // layout horizonColor relies on.
            px = img.getRGB(0, 0, w, h, null, 0, w);
            // Computed here on the worker thread from the possibly downscaled pixels, so the
            // render thread never walks the image.
            hz = horizonColor(px, w, h);
        } catch (Throwable t) {
            // Any Throwable ends up here, including runtime failures inside the decoder; only an
            // IOException with a message has its text shown, anything else gets the generic
            // wording.
            err = t instanceof IOException && t.getMessage() != null
                    ? t.getMessage()
                    : "it could not be read";
            RiftClient.LOG.warn("Skybox {} could not be loaded: {}", file.getName(), err);
        }
        // Reached on success and on failure alike, so a failed decode also ends loading and
        // reports its error.
        synchronized (SkyboxLibrary.class) {
            /* A newer pick has overtaken this decode: its result is stale. */
            if (gen != generation) {
                return;
            }
            width = w;
            height = h;
            // The source size and horizon are published here too, so an overtaken decode never
            // overwrites them.
            sourceW = sw;
            sourceH = sh;
            horizon = hz;
            error = err;
            pixelsGen = gen;
            pixels = px; // after the size, so the render thread never sees new pixels with an old size
            // Cleared last, after the error and pixels are in place, so a reader that sees loading
            // false also sees the final outcome.
            loading = false;
        }
    }

    /**
     * The horizon colour of the loaded image, or {@code 0} while there is no
     * loaded image for {@code name}.
     */
    public static int horizonColor(String name) {
        // Returns 0 unless name is the current request and has been decoded without error and
        // uploaded, so a stale horizon is never reported for another file.
        if (name == null || !name.equals(wanted) || loading || error != null
                || texture < 0) {
            return 0;
        }
        return horizon;
    }

    /**
     * The alpha-weighted average colour of a band of the side faces. Returns
     * {@code 0} for an image too small to read or a fully transparent band.
     */
    static int horizonColor(int[] px, int w, int h) {
        // Face edge in pixels, bounded by both dimensions; a 3072×2048 image gives 1024, and
        // anything under 3×2 pixels gives 0.
        int face = Math.min(w / 3, h / 2);
        if (face <= 0) {
            return 0;
        }
        /* A band of each of the four side faces, sampled every few pixels. */
        int[] sides = {2, 3, 4, 5};
        // Sums are long because each term is a channel times an alpha of up to 255 over thousands
        // of samples.
        long r = 0, g = 0, b = 0, weight = 0;
        int y0 = (int) (face * 0.38f);
        // The band runs from 38% to 50% of a face's height; for face 1024 that is rows 389 to 511,
        // and the max keeps at least one row when face is tiny, e.g. face 1 gives rows 0 to 0.
        int y1 = Math.max(y0 + 1, (int) (face * 0.5f));
        // Aims at roughly 64 samples per row; face 1024 gives step 16, i.e. 8 rows by 64 columns,
        // or 512 samples per face.
        int step = Math.max(1, face / 64);
        for (int faceIndex : sides) {
            // Face index maps to the 3×2 grid: 2 is column 2 of the top row, 3, 4 and 5 are
            // columns 0, 1 and 2 of the bottom row.
            int ox = (faceIndex % 3) * face;
            int oy = (faceIndex / 3) * face;
            for (int y = y0; y < y1; y += step) {
                for (int x = 0; x < face; x += step) {
                    int c = px[(oy + y) * w + ox + x];
                    // Unsigned shift so a fully opaque pixel gives 255, not a negative number.
                    int a = c >>> 24;
                    if (a == 0) {
                        continue;
                    }
                    // Each channel is weighted by its alpha, so a half-transparent pixel counts
                    // about half as much as an opaque one.
                    r += (long) ((c >> 16) & 0xFF) * a;
                    g += (long) ((c >> 8) & 0xFF) * a;
                    b += (long) (c & 0xFF) * a;
                    weight += a;
                }
            }
        }
        if (weight == 0) {
            return 0;
        }
        // Each quotient is an alpha-weighted mean in 0..255; the result is always fully opaque.
        return 0xFF000000 | ((int) (r / weight) << 16) | ((int) (g / weight) << 8) | (int) (b / weight);
    }

    /**
     * Status lines for the preview panel beside {@code selected}.
     */
    public static List<String> statusLines(String selected) {
        if (names().isEmpty()) {
            return Arrays.asList(
                    "No skybox images yet.",
                    "Open the folder and add a 3×2 OptiFine-style .png or .jpg.");
        }
        if (selected == null || selected.isEmpty()) {
            return Collections.singletonList("Pick an image with the arrows on Skybox Image.");
        }
        if (!names().contains(selected)) {
            return Collections.singletonList(selected + " isn't in the skyboxes folder any more.");
        }
        // Called for its side effect: it starts a load for selected if needed, so the checks below
        // describe this file.
        texture(selected);
        // wanted differing from selected covers a load that could not be started for this name.
        if (!selected.equals(wanted) || loading) {
            return Collections.singletonList("Loading " + selected + "…");
        }
        if (error != null) {
            return Arrays.asList(
                    selected + " can't be used:",
                    error + ".");
        }
        return Arrays.asList(
                selected + " · " + sourceW + "×" + sourceH,
                "Layout: 3 columns × 2 rows of square faces (OptiFine sky format).");
    }
}
