/*
 * Keeps a list of capes built from the image files in the capes folder and binds the selected one,
 * or the Rift cape, for the local player. refresh rescans at most every 1.5 s and keeps Cape
 * objects whose file name, modification time and length are unchanged. New or changed files are
 * queued on one background decoder thread. The decoder validates the image, splits it into frames,
 * copies each frame into a padded pixel array and sets decoded last. bind later turns those arrays
 * into GL textures and drops the arrays, and release deletes the textures again when a file
 * changes or disappears.
 */
package dev.rift.client.feature;

import dev.rift.client.RiftClient;
import dev.rift.client.util.Folders;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.TextureUtil;

/**
 * The local cape library: image files in the capes folder become selectable
 * capes for the local player.
 *
 * <p>Sheets whose width is a multiple of 46 and whose height splits into
 * 46:22 frames are read as OptiFine frame stacks; otherwise 2:1 frames are
 * used, or the whole image as one frame. Each frame is placed into a texture
 * of 64×32 doubled until it fits.
 *
 * <p>Images are decoded on a background thread; the render thread uploads
 * the textures on first bind and drops the pixels afterwards. Oversized
 * files and images are refused.
 */
public final class CapeLibrary {

    /** Selection key of the built-in Rift cape. */
    public static final String RIFT = "rift";

    /** Refuse files larger than this (16 MB). */
    private static final long MAX_BYTES = 16L * 1024 * 1024;

    /** A source wider than this (px) is refused. */
    private static final int MAX_WIDTH = 2048;
    /** Refuse decoded sources above this many pixels. */
    private static final long MAX_PIXELS = 4L * 1024 * 1024;
    /** At most this many animation frames are kept from one file. */
    private static final int MAX_FRAMES = 128;
    /** Duration of one animation frame. */
    private static final long FRAME_MS = 100;

    /**
     * One image file in the folder. The file-derived fields are fixed at construction; the decoder
     * fills the sizes and pixels, and the render thread owns textures.
     */
    public static final class Cape {
        /** File name with extension (the selection key). */
        public final String id;
        /** File name without extension. */
        public final String name;
        final File file;
        final long modified, length;
        /** ARGB pixels per frame (texW x texH each); null once uploaded. */
        volatile int[][] pixels;
        /** Non-null when the file could not be turned into a cape. */
        volatile String error;
        /** Decoded flag (pixels or error is set). */
        volatile boolean decoded;
        int texW, texH, srcW, srcH, frameCount;
        /** One GL texture per frame; null until the first bind. */
        int[] textures;

        Cape(File f) {
            this.file = f;
            this.id = f.getName();
            int dot = id.lastIndexOf('.');
            // A leading dot, as in ".png", counts as no extension, so the name stays the whole
            // file name.
            this.name = dot > 0 ? id.substring(0, dot) : id;
            this.modified = f.lastModified();
            this.length = f.length();
        }

        boolean sameFile(File f) {
            // A file counts as unchanged only if both its modification time and its length match
            // the values read when this Cape was created.
            return f.lastModified() == modified && f.length() == length;
        }

        public boolean isLoading() {
            // Stays true until decode finishes, whether it succeeds or fails.
            return !decoded;
        }

        public String error() {
            return error;
        }

        public int frames() {
            return frameCount;
        }

        /** Short description, e.g. "64×32" or "46×22 · OptiFine format · 12 frames". */
        public String info() {
            // The height shown is per frame. Math.max avoids dividing by zero before decoding has
            // set frameCount.
            StringBuilder s = new StringBuilder().append(srcW).append('×').append(srcH / Math.max(1, frameCount));
            if (srcW % 46 == 0 && srcW > 0) s.append(" · OptiFine format");
            if (frameCount > 1) s.append(" · ").append(frameCount).append(" frames");
            return s.toString();
        }
    }

    private static volatile List<Cape> capes = Collections.emptyList();
    private static long lastScan;
    /** Minimum time between folder rescans. */
    private static final long RESCAN_MS = 1500;

    /** Background decoder, so the render thread never decodes images. */
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Rift cape loader");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    });

    private CapeLibrary() {}

    public static File folder() {
        return Folders.dir("capes");
    }

    public static List<Cape> list() {
        refresh(false);
        return capes;
    }

    public static void refresh(boolean force) {
        long now = System.currentTimeMillis();
        // The first call (lastScan 0) and forced calls always scan.
        if (!force && lastScan != 0 && now - lastScan < RESCAN_MS) return;
        lastScan = now;
        Map<String, Cape> old = new HashMap<>();
        for (Cape c : capes) old.put(c.id, c);
        List<Cape> next = new ArrayList<>();
        for (File f : Folders.images(folder())) {
            // Removing matched entries leaves old holding only capes whose files have disappeared.
            Cape c = old.remove(f.getName());
            if (c == null || !c.sameFile(f)) {
                // A changed file gets a new Cape; the old one's textures are freed so that stale
                // frames are never bound.
                if (c != null) release(c);
                Cape load = new Cape(f);
                DECODER.execute(() -> decode(load));
                c = load;
            }
            next.add(c);
        }
        // Capes whose files are gone lose their GL textures.
        for (Cape gone : old.values()) release(gone);
        // The list is swapped in as a whole, so readers of capes always see a complete scan.
        capes = Collections.unmodifiableList(next);
    }

    private static void release(Cape c) {
        if (c.textures != null) for (int id : c.textures) TextureUtil.func_147942_a(id);
        c.textures = null;
        c.pixels = null;
    }

    // --- selection ----------------------------------------------------------

    /**
     * The selected cape file, or null when nothing or the Rift cape is
     * selected, or the chosen file no longer exists.
     */
    public static Cape selected() {
        ClientSettings s = RiftClient.settings();
        if (s == null) return null;
        String sel = s.capeSelection.get();
        if (sel.isEmpty() || RIFT.equals(sel)) return null;
        // Ensures that the very first lookup sees the folder contents rather than an empty list.
        if (lastScan == 0) refresh(true);
        for (Cape c : capes) if (c.id.equals(sel)) return c;
        return null; // chosen file is gone
    }

    /**
     * Binds the texture for the local player's cape: the selected custom cape
     * if it is ready, otherwise the Rift cape once it is loaded. Returns
     * {@code false} when neither could be bound.
     */
    public static boolean bindPlayerCape() {
        Cape c = selected();
        if (c != null && bind(c) >= 0) return true;
        if (RiftCape.isReady()) {
            RiftCape.bindTexture();
            return true;
        }
        return false;
    }

    /**
     * Uploads a cape's pixels the first time it is bound and returns its GL
     * texture id (or -1 while the decoder is still working). Animated capes
     * get one texture per frame; the right frame is selected for the current
     * time.
     */
    public static int bind(Cape c) {
        if (c.textures == null) {
            int[][] px = c.pixels;
            // A failed decode also leaves pixels null, so such a cape always returns -1.
            if (px == null) return -1; // still decoding (or failed)
            int[] ids = new int[px.length];
            for (int i = 0; i < px.length; i++) {
                ids[i] = TextureUtil.func_110996_a();
                TextureUtil.func_110991_a(ids[i], c.texW, c.texH);
                // Each frame is uploaded into the texture created just before it, at offset 0,0
                // and at the padded texW×texH size.
                TextureUtil.func_147955_a(new int[][] {px[i]}, c.texW, c.texH, 0, 0, false, false);
            }
            c.textures = ids;
            c.pixels = null; // GPU owns the pixels now; the heap copy goes
        }
        int frame = 0;
        ClientSettings s = RiftClient.settings();
        // Animation is on when the settings are unavailable. Example: 10 frames at 12 345 ms gives
        // 123 % 10 = frame 3.
        if (c.textures.length > 1 && (s == null || s.capeAnimated.isOn()))
            frame = (int) ((System.currentTimeMillis() / FRAME_MS) % c.textures.length);
        GlStateManager.func_179144_i(c.textures[frame]);
        return c.textures[frame];
    }

    // --- decoding (background thread) ----------------------------------------

    private static void decode(Cape c) {
        try {
            // The length recorded at scan time is checked before any decoding, so an oversized
            // file is never read.
            if (c.length > MAX_BYTES) throw new IOException("the file is over 16 MB");
            BufferedImage img = ImageIO.read(c.file);
            if (img == null) throw new IOException("not a PNG or JPG image");
            int w = img.getWidth(), h = img.getHeight();
            if (w < 22 || h < 11) throw new IOException("too small (" + w + "×" + h + ")");
            if (w > MAX_WIDTH) throw new IOException("too wide (" + w + " px, max " + MAX_WIDTH + ")");
            // The product is computed in long so that large sizes cannot overflow int.
            if ((long) w * h > MAX_PIXELS) throw new IOException("too large (" + w + "×" + h + ")");

            // Frame height: OptiFine stacks 46:22 frames; otherwise 2:1
            // frames when the height divides evenly, else one frame.
            int fh = h;
            // Example: 46×220 gives 22-pixel frames, 10 of them; 92×44 gives one 44-pixel frame;
            // 64×64 is not a multiple of 46, so it falls to 2:1 and gives two 32-pixel frames. The
            // width minimum of 22 keeps both divisors above zero.
            if (w % 46 == 0 && h % (w / 46 * 22) == 0) fh = w / 46 * 22;
            else if (w % 2 == 0 && h % (w / 2) == 0) fh = w / 2;
            int n = Math.min(MAX_FRAMES, h / fh);
            int tileW = 64, tileH = 32;
            // Example: a 92-pixel-wide frame needs one doubling, giving a 128×64 tile.
            while (tileW < w || tileH < fh) { tileW *= 2; tileH *= 2; }

            int[][] frames = new int[n][];
            for (int f = 0; f < n; f++) {
                int[] src = img.getRGB(0, f * fh, w, fh, null, 0, w);
                int[] px = new int[tileW * tileH];
                for (int yy = 0; yy < fh; yy++)
                    System.arraycopy(src, yy * w, px, yy * tileW, w);
                frames[f] = px;
            }
            c.texW = tileW;
            c.texH = tileH;
            c.srcW = w;
            c.srcH = n * fh; // the kept frames only, so info() divides it into one frame's height
            c.frameCount = n;
            // pixels is written after the sizes, so bind finds texW and texH already set when it
            // sees the array.
            c.pixels = frames;
        } catch (Throwable t) {
            // Only IOExceptions with a message pass their text through; any other Throwable is
            // reported as "could not be read".
            c.error = t instanceof IOException && t.getMessage() != null
                    ? t.getMessage() : "could not be read";
            RiftClient.LOG.warn("Cape {} could not be loaded: {}", c.id, c.error);
        } finally {
            c.decoded = true;
        }
    }
}
