/*
 * Keeps the list of cape images found in the capes folder and decodes them into texture-ready ARGB
 * frames. list() and find() call refresh(), which scans at most once per RESCAN_MS, keeps a Cape
 * whose file size and timestamp are unchanged, and otherwise builds a new Cape and queues it on
 * the single DECODER thread. decode() fills in pixels, texture size and frame count, or an error,
 * and sets decoded last, so readers poll isLoading() and error() until it is done. Entries for
 * deleted or changed files go through release(), which runs their release callback. frame() turns
 * the wall clock into a frame index.
 */
package dev.rift.client.cape;

import dev.rift.client.util.Folders;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The capes on disk: image files the player drops into the capes folder. The folder is the
 * picker's whole library, and any PNG or JPG works as a cape; its pixels are copied unscaled into
 * a texture of doubled 64x32 steps at load.
 *
 * <p>Files decode on a background thread so neither the Browse screen nor the game frame ever waits on
 * one. The folder is re-scanned occasionally (so files the player drops in appear without a rejoin),
 * and an entry is only re-decoded when its file's timestamp and size actually change.
 */
public final class CapeFiles {

    /** The reserved id that means "draw the Rift logo" rather than any file. */
    public static final String RIFT = "rift";

    /** Files above this size are skipped outright. */
    private static final long MAX_BYTES = 16L * 1024 * 1024;
    /**
     * Images wider than this are rejected. Real cape art is small, and the decoder holds raw RGB in
     * an int[] (4 bytes a pixel), so a very wide image would otherwise balloon in memory.
     */
    private static final int MAX_WIDTH = 2048;
    /** The same guard as a pixel count over the whole image, all frames included. */
    private static final long MAX_PIXELS = 4L * 1024 * 1024;

    /** The longest animation we will play; further frames are ignored. */
    private static final int MAX_FRAMES = 128;

    /** How long each animation frame is held before advancing. */
    public static final long FRAME_MS = 100;

    /** Minimum time between folder scans: generous enough not to thrash, short enough that a newly
     * dropped file shows up without a rejoin. */
    private static final long RESCAN_MS = 1500;

    /** A cape image. pixels is ARGB, texW x texH, null while it is still decoding or if it failed. */
    public static final class Cape {
        /**
         * The file name including its extension; refresh() and find() match entries by this key.
         */
        public final String id;
        /**
         * The file name without its last extension, for display.
         */
        public final String name;
        final File file;
        /**
         * Timestamp and size are captured once here; sameFile() compares a later look at the file
         * against them.
         */
        final long modified;
        final long length;
        /**
         * The decoded frames, each texW x texH ARGB (null while decoding, after a failure or once
         * released). Written by the decoder thread, so the reference is volatile.
         */
        public volatile int[][] pixels;
        /** Why it failed to load, or null when it loaded (or is still loading). */
        volatile String error;
        /** True once decoding finished, whether or not it produced pixels. */
        volatile boolean decoded;
        /** Dimensions of each decoded frame's texture. */
        public int texW;
        public int texH;
        /**
         * The source image's real dimensions; OptiFine-format files are 46px wide per scale step,
         * which is what the stats line reports.
         */
        int srcW;
        /**
         * srcH spans the kept stacked frames, so info() divides it by frameCount to report the
         * height of one frame.
         */
        int srcH;
        /** Frames ready to play (0 while decoding or after a failure; 1 for still capes). */
        int frameCount;
        /** The GPU texture this was uploaded to; null until it is uploaded. */
        public Object gpu;
        /** Frees {@link #gpu}; null until it is uploaded. */
        public Runnable release;

        Cape(File file) {
            this.file = file;
            this.id = file.getName();
            int dot = id.lastIndexOf('.');
            // dot > 0 keeps a name whose only dot is its first character whole: "Sunset.png" gives
            // "Sunset", but ".png" stays ".png".
            this.name = dot > 0 ? id.substring(0, dot) : id;
            this.modified = file.lastModified();
            this.length = file.length();
        }

        /** Same file on disk as when it was decoded. */
        boolean sameFile(File f) {
            // A change in either value counts as a new file; a rewrite that keeps both the size
            // and the timestamp keeps the old decoded entry.
            return f.lastModified() == modified && f.length() == length;
        }

        /** True while it is still decoding. */
        public boolean isLoading() { return !decoded; }
        /** The failure reason, or null when it is fine. */
        public String error() { return error; }
        /** How many frames the cape animates through (0 until it has decoded). */
        public int frames() { return frameCount; }

        /** "64×32 · OptiFine format" style line for Browse. */
        public String info() {
            // Example: a 64x128 strip decoded as 4 frames gives "64×32 · 4 frames"; Math.max
            // guards the division while frameCount is still 0.
            StringBuilder sb = new StringBuilder().append(srcW).append('×').append(srcH / Math.max(1, frameCount));
            // Any positive multiple of 46 in width gets the layout label, the same test decode()
            // uses to pick that layout.
            if (srcW % 46 == 0 && srcW > 0) sb.append(" · OptiFine format");
            if (frameCount > 1) sb.append(" · ").append(frameCount).append(" frames");
            return sb.toString();
        }
    }

    // Published fully-built and read lock-free. The collection MUST be immutable once published:
    // list() hands it straight to the Browse screen, and a later refresh must not change it mid-iteration.
    private static volatile List<Cape> capes = Collections.emptyList();
    /**
     * Milliseconds of the last scan; 0 means none has run, which makes the next refresh() scan
     * regardless of RESCAN_MS and makes find() force one.
     */
    private static long lastScan;

    /**
     * One low-priority background thread, so decodes never fight the game thread for the CPU.
     * Being a single thread, a newly dropped file can queue behind an unfinished decode.
     */
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Rift cape loader");
        // A daemon thread, so the loader never holds the JVM open at exit.
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    });

    private CapeFiles() {}

    public static File folder() { return Folders.dir("capes"); }

    /** Kick off decoding for anything new: the Browse grid fills in as entries finish, never blocking. */
    public static List<Cape> list() {
        // Scans first, subject to the RESCAN_MS limit, then returns the immutable snapshot;
        // entries in it may still be decoding.
        refresh(false);
        return capes;
    }

    /**
     * Re-scan the folder if it has been a while ({@code force} re-checks right now). A changed or new
     * file gets a fresh {@link Cape} and re-decodes; an unchanged file keeps its entry so the layout
     * (and the selection, which is keyed by id) does not jitter. Deleted files drop out and their GPU
     * textures are freed.
     */
    public static void refresh(boolean force) {
        long now = System.currentTimeMillis();
        // Example: after a scan at 0 ms, calls at 1000 ms and 1400 ms return early and one at 1600
        // ms scans; force or a never-run scan skips the check.
        if (!force && lastScan != 0 && now - lastScan < RESCAN_MS) return;
        lastScan = now;

        Map<String, Cape> old = new HashMap<>();
        for (Cape c : capes) old.put(c.id, c);

        List<Cape> next = new ArrayList<>();
        for (File f : Folders.images(folder())) {
            // Removing each match leaves in old exactly the ids no longer on disk, which the loop
            // below releases.
            Cape c = old.remove(f.getName());
            if (c == null || !c.sameFile(f)) {
                if (c != null) release(c); // the file changed underneath us: free its old texture
                c = new Cape(f);
                // A separate local is needed because c is reassigned, and the lambda can only
                // capture an effectively final variable.
                Cape load = c;
                // The entry is published at once with pixels null and decoded false; the decode
                // fills it in later on DECODER.
                DECODER.execute(() -> decode(load));
            }
            next.add(c);
        }
        for (Cape gone : old.values()) release(gone); // deleted from disk
        // A fresh list is built and wrapped each time and the previous snapshot is never changed,
        // so a caller still iterating it is unaffected.
        capes = Collections.unmodifiableList(next); // freeze: list() hands this out
    }

    /** Free a cape's GPU texture and its staged pixels. */
    private static void release(Cape c) {
        // The callback is cleared after one run, so releasing the same entry twice frees its
        // texture only once.
        if (c.release != null) { c.release.run(); c.release = null; }
        c.gpu = null;
        c.pixels = null;
    }

    /** The cape for an id, or null when it is missing (so callers fall back to the default). */
    public static Cape find(String id) {
        // Null, empty and the RIFT id return null without touching the disk.
        if (id == null || id.isEmpty() || RIFT.equals(id)) return null;
        // find() can be the first caller of the process: scan once if nothing was scanned yet
        if (lastScan == 0) refresh(true);
        // The match may still be loading or may have failed, so callers check isLoading() and
        // error().
        for (Cape c : capes) if (c.id.equals(id)) return c;
        return null;
    }

    /**
     * The frame index to show for a cape right now. The phase comes from the wall clock with no
     * per-cape state, so reloading or swapping the cape never resets the animation. Still capes
     * always get index 0.
     */
    public static int frame(Cape c, boolean animated) {
        // frameCount is 0 while decoding or after a failure, so n is at least 1 and the modulo
        // never divides by zero.
        int n = Math.max(1, c.frameCount);
        // Example: 4 frames at FRAME_MS 100 with a clock of 12345 ms gives 123 % 4 = 3; capes with
        // the same frame count stay in step.
        return animated && n > 1
                ? (int) ((System.currentTimeMillis() / FRAME_MS) % n)
                : 0;
    }

    // --- Starter content -------------------------------------------------

    /** Drop a couple of simple generated capes in the folder, where missing, so the picker is not empty. */
    public static void writeSamples() {
        try {
            File dir = folder();
            File plain = new File(dir, "Sample Sunset.png");
            // Each sample is created only when its file is absent, so an existing one is never
            // overwritten.
            if (!plain.exists()) {
                BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
                for (int y = 0; y < 32; y++) {
                    for (int x = 0; x < 64; x++) {
                        int r = 255;
                        // Across the 64x32 image g runs 120 to 213 and b 60 to 123, both within
                        // 255.
                        int g = 120 + y * 3;
                        int b = 60 + x;
                        img.setRGB(x, y, 0xFF000000 | (r << 16) | (Math.min(255, g) << 8) | Math.min(255, b));
                    }
                }
                ImageIO.write(img, "png", plain);
            }
            File anim = new File(dir, "Sample Pulse (animated).png");
            if (!anim.exists()) {
                // four 64x32 frames of a pulse, its wave shifted a little each frame
                BufferedImage img = new BufferedImage(64, 32 * 4, BufferedImage.TYPE_INT_ARGB);
                for (int f = 0; f < 4; f++) {
                    for (int y = 0; y < 32; y++) {
                        for (int x = 0; x < 64; x++) {
                            // v swings between 80 and 180; adding f * 4 to y moves the wave four
                            // rows per frame.
                            int v = 80 + (int) (100 * (0.5 + 0.5 * Math.sin((y + f * 4) * 0.4)));
                            img.setRGB(x, f * 32 + y, 0xFF000000 | (40 << 16) | (v << 8) | 255);
                        }
                    }
                }
                ImageIO.write(img, "png", anim);
            }
        } catch (IOException e) {
            // A failed write is only logged; the picker then lists whatever files exist.
            Folders.LOG.warn("Could not write sample capes", e);
        }
    }

    // --- Decoding (any thread) -------------------------------------------

    private static void decode(Cape c) {
        try {
            // Uses the length recorded when the Cape was built, so an oversized file is refused
            // before any of it is read.
            if (c.length > MAX_BYTES) throw new IOException("the file is over 16 MB");
            BufferedImage img = ImageIO.read(c.file);
            // ImageIO.read returns null, rather than throwing, when no installed reader recognizes
            // the file.
            if (img == null) throw new IOException("not a PNG or JPG image");
            int w = img.getWidth(), h = img.getHeight();
            if (w < 22 || h < 11) throw new IOException("too small (" + w + "×" + h + ")");
            // Cheap bounds first: real cape art is small, and raw RGB below costs 4 bytes a pixel.
            if (w > MAX_WIDTH) throw new IOException("too wide (" + w + " px, max " + MAX_WIDTH + ")");
            // The long cast keeps w * h from overflowing int before the comparison.
            if ((long) w * h > MAX_PIXELS) throw new IOException("too large (" + w + "×" + h + ")");

            // Animation: frames stacked top to bottom. Frame height is inferred from the OptiFine
            // layout (46x22 per scale step), else from a 2:1 frame aspect; otherwise it is one frame.
            int frameH;
            // Example: 92x88 is a multiple of 46, so frameH = 92 / 46 * 22 = 44 and there are 2
            // frames; 64x128 falls to the 2:1 rule with frameH 32 and 4 frames; 65x40 matches
            // neither and is one frame.
            if (w % 46 == 0 && h % (w / 46 * 22) == 0) frameH = w / 46 * 22; // OptiFine layout
            else if (w % 2 == 0 && h % (w / 2) == 0) frameH = w / 2;           // strip: 2:1 frames
            else frameH = h;                                                   // a single frame
            // Only the first MAX_FRAMES frames are kept; rows below them are never read.
            int frames = Math.min(MAX_FRAMES, h / frameH);

            // never squash a scaled cape down to 1x: fit the texture to the largest frame, on
            // clean doublings so mipmaps behave
            int tw = 64, th = 32;
            // Doubling both sides keeps the 2:1 shape: a 92-wide, 44-row frame grows 64x32 to
            // 128x64, while a 64x32 frame keeps 64x32.
            while (tw < w || th < frameH) { tw *= 2; th *= 2; }
            int[][] out = new int[frames][];
            for (int f = 0; f < frames; f++) {
                // getRGB returns the frame as default ARGB ints, w per row, starting at this
                // frame's top row.
                int[] src = img.getRGB(0, f * frameH, w, frameH, null, 0, w); // top-down rows
                int[] px = new int[tw * th];
                // Each source row lands at the left of a texture row; the area to the right and
                // below stays 0, fully transparent.
                for (int y = 0; y < frameH; y++) System.arraycopy(src, y * w, px, y * tw, w);
                out[f] = px;
            }
            // These plain fields are written before the volatile decoded flag, so a thread that
            // reads decoded as true also sees them.
            c.texW = tw;
            c.texH = th;
            c.srcW = w;
            c.srcH = frames * frameH;
            c.frameCount = frames;
            c.pixels = out;
        } catch (Throwable t) {
            // One bad or hostile file must never take the picker down (decode runs on a background
            // thread, so an uncaught error would otherwise vanish); the Browse tile just shows the failure.
            c.error = t instanceof IOException && t.getMessage() != null ? t.getMessage() : "could not be read";
            Folders.LOG.warn("Cape {} could not be loaded: {}", c.id, c.error);
        } finally {
            c.decoded = true; // even on failure: the tile should say it failed, not spin forever
        }
    }

    /** The ids (file names) of the listed capes. */
    static List<String> names() {
        List<String> out = new ArrayList<>();
        for (Cape c : capes) out.add(c.id);
        // Arrays.asList gives a fixed-size list over a fresh array: elements can be set but not
        // added or removed.
        return Arrays.asList(out.toArray(new String[0]));
    }
}
