/*
 * Reads the game's own block textures and writes a simplified copy of them into a directory.
 * readVanilla takes every PNG and .mcmeta directly inside assets/minecraft/textures/blocks of the
 * game's jar, or of its folder when the game runs unpacked, keyed by file name. write sends every
 * PNG in parallel through potato and copies .mcmeta files unchanged. potato averages each grid cell of
 * every frame into one flat colour. Before filling any cell, it measures the whole image once: the
 * share of partially transparent pixels and the mean colour of opaque pixels. Those two figures
 * then decide how every cell's alpha and colour are computed.
 */
package dev.rift.client.feature.packs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import net.minecraft.client.resources.DefaultResourcePack;

/**
 * Turns a resource pack's textures into a potato pack: every texture keeps
 * its size, but becomes a grid of flat-coloured cells, with colours pulled
 * slightly toward the texture's average colour.
 *
 * <p>Animation strips are split into square frames and each frame is
 * simplified on its own.
 */
public final class PotatoBlocks {

    private static final int CELLS = 8;
    private static final float SMOOTH = 0.35f;

    /** Where the game keeps its block textures, inside its jar. */
    private static final String BLOCKS = "assets/minecraft/textures/blocks/";

    private PotatoBlocks() {
    }

    /**
     * The game's own block textures: file name → bytes for every PNG and .mcmeta directly in
     * {@code assets/minecraft/textures/blocks}, read from the jar (or folder) that holds the game's
     * default resource pack. Empty when that place has no block textures.
     */
    public static Map<String, byte[]> readVanilla() throws IOException {
        Map<String, byte[]> out = new HashMap<String, byte[]>();
        File game;
        try {
            game = new File(DefaultResourcePack.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (Exception e) {
            throw new IOException("can't find the game's jar", e);
        }
        if (game.isDirectory()) {
            File[] files = new File(game, BLOCKS.replace('/', File.separatorChar)).listFiles();
            if (files == null) return out;
            for (File f : files) {
                if (f.isFile() && texture(f.getName())) out.put(f.getName(), Files.readAllBytes(f.toPath()));
            }
            return out;
        }
        try (ZipFile jar = new ZipFile(game)) {
            Enumeration<? extends ZipEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                ZipEntry z = entries.nextElement();
                String name = z.getName();
                // Only files directly in the blocks folder; write puts every key into one folder.
                if (z.isDirectory() || !name.startsWith(BLOCKS) || name.indexOf('/', BLOCKS.length()) >= 0) continue;
                String file = name.substring(BLOCKS.length());
                if (!texture(file)) continue;
                try (InputStream in = jar.getInputStream(z)) {
                    out.put(file, readAll(in));
                }
            }
        }
        return out;
    }

    private static boolean texture(String name) {
        return name.endsWith(".png") || name.endsWith(".mcmeta");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    /**
     * @param textures pack-relative path → bytes for every texture to write
     * @return how many PNGs were written; .mcmeta files are copied verbatim
     */
    public static int write(Map<String, byte[]> textures, File dir) throws IOException {
        // An existing directory is reused. If mkdirs fails, the whole write aborts before any
        // texture is touched.
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("can't create " + dir);
        // The counter is shared by the parallel stream's worker threads, hence atomic. .mcmeta
        // copies and unreadable images are not counted.
        AtomicInteger written = new AtomicInteger();
        try {
            // textures are independent of each other, so convert them in parallel
            textures.entrySet().parallelStream().forEach(e -> {
                File out = new File(dir, e.getKey());
                try {
                    if (e.getKey().endsWith(".mcmeta")) {
                        Files.write(out.toPath(), e.getValue());
                        return;
                    }
                    BufferedImage src = ImageIO.read(new ByteArrayInputStream(e.getValue()));
                    // ImageIO.read returns null when no registered reader recognises the bytes.
                    // Such entries are skipped without failing the batch.
                    if (src == null) return;
                    ImageIO.write(potato(src), "png", out);
                    written.incrementAndGet();
                } catch (IOException ex) {
                    // The forEach lambda cannot throw checked exceptions, so the IOException is
                    // wrapped here and unwrapped below.
                    throw new UncheckedIOException(ex);
                }
            });
        } catch (UncheckedIOException ex) {
            // Rethrows the original IOException so callers get the declared checked exception;
            // files already written are left on disk.
            throw ex.getCause();
        }
        return written.get();
    }

    /** One texture, the blocky way. */
    public static BufferedImage potato(BufferedImage in) {
        int w = in.getWidth(), h = in.getHeight();
        // Textures narrower than CELLS are returned as the same object, unconverted.
        if (w < CELLS) return in;
        // Packed ARGB ints in row-major order, so pixel (x, y) is px[y * w + x].
        int[] px = in.getRGB(0, 0, w, h, null, 0, w);

        // animation strips are tall stacks of square frames
        int frameH = h % w == 0 ? w : h;
        // each frame is divided into a CELLSxCELLS grid; cells are at least
        // one pixel
        int cw = Math.max(1, w / CELLS), ch = Math.max(1, frameH / CELLS);

        // measure the source first: count partially transparent pixels and
        // average the colour of the opaque ones
        int partial = 0;
        long ar = 0, ag = 0, ab = 0, an = 0;
        for (int c : px) {
            int a = c >>> 24;
            // Alpha strictly between 10 and 245 counts as partial; pixels near fully clear or
            // fully opaque are not counted.
            if (a > 10 && a < 245) partial++;
            // Only pixels at least half opaque feed the average colour. If there are none, an
            // stays 0 and the averages fall back to 0 below.
            if (a >= 128) {
                ar += c >> 16 & 255;
                ag += c >> 8 & 255;
                ab += c & 255;
                an++;
            }
        }
        // more than a tenth of the pixels partially transparent: treat the
        // texture as translucent and average alpha instead of thresholding it
        boolean translucent = partial > px.length / 10;
        // the texture's overall colour, which cell colours are pulled toward
        float avgR = an == 0 ? 0 : (float) ar / an, avgG = an == 0 ? 0 : (float) ag / an,
                avgB = an == 0 ? 0 : (float) ab / an;

        // Frames come from the height: a 16x64 strip has 64 % 16 == 0, so frameH is 16, giving
        // four frames with 2x2-pixel cells. A 16x24 image fails the test and is one 24-high frame
        // with ch 3.
        int[] out = new int[px.length];
        // cells never cross a frame boundary
        for (int fy = 0; fy + frameH <= h; fy += frameH)
            for (int y0 = 0; y0 < frameH; y0 += ch) {
                int y1 = Math.min(frameH, y0 + ch);
                for (int x0 = 0; x0 < w; x0 += cw) {
                    // Integer division can yield more than CELLS cells per row: for w = 20, cw is
                    // 2 and x0 steps through 0..18, making 10 cells.
                    int x1 = Math.min(w, x0 + cw);
                    // n counts every pixel in the cell and k those at least half opaque; sa sums
                    // alpha for the translucent mean. n is never 0, since every cell spans at
                    // least one pixel.
                    int n = 0, k = 0;
                    long sa = 0;
                    float r = 0, g = 0, b = 0, total = 0, rr = 0, rg = 0, rb = 0;
                    for (int y = y0; y < y1; y++)
                        for (int x = x0; x < x1; x++) {
                            int c = px[(fy + y) * w + x];
                            int a = c >>> 24;
                            n++;
                            sa += a;
                            // unweighted sums: the fallback when no pixel
                            // of the cell counts
                            rr += c >> 16 & 255;
                            rg += c >> 8 & 255;
                            rb += c & 255;
                            // A pixel counts toward the weighted colour when its alpha is non-zero
                            // on translucent textures, or at least 128 otherwise.
                            if (translucent ? a > 0 : a >= 128) {
                                // alpha-weighted on translucent textures,
                                // plain on the others
                                float wt = translucent ? a / 255f : 1f;
                                total += wt;
                                r += (c >> 16 & 255) * wt;
                                g += (c >> 8 & 255) * wt;
                                b += (c & 255) * wt;
                                if (a >= 128) k++;
                            }
                        }
                    // Opaque-style textures use a majority vote. For example, a 2x2 cell with two
                    // pixels of alpha 200 has k*2 = 4 >= 4, so it becomes alpha 255; with one such
                    // pixel it becomes 0.
                    int a = translucent ? (int) (sa / n) : (k * 2 >= n ? 255 : 0);
                    // total is 0 only when no pixel counted. The plain average of all the cell's
                    // pixels is then used, so even a transparent cell keeps a colour.
                    if (total > 0) {
                        r /= total;
                        g /= total;
                        b /= total;
                    } else {
                        r = rr / n;
                        g = rg / n;
                        b = rb / n;
                    }
                    // pull visible cells toward the average colour, less so
                    // the further away they are
                    if (a > 0) {
                        float dr = r - avgR, dg = g - avgG, db = b - avgB;
                        float dist = (float) Math.sqrt(dr * dr + dg * dg + db * db);
                        // The pull falls linearly from SMOOTH at the average colour to nothing at
                        // distance 90. A cell 45 away gets s = 0.35 * 0.5 = 0.175, moving it 17.5%
                        // of the way toward the average.
                        float s = SMOOTH * Math.max(0f, 1f - dist / 90f);
                        r -= dr * s;
                        g -= dg * s;
                        b -= db * s;
                    }
                    // Alpha is already within 0..255 (a mean, or 0 or 255), so only the colour
                    // channels need clamping before packing.
                    int c = (a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
                    for (int y = y0; y < y1; y++)
                        for (int x = x0; x < x1; x++) out[(fy + y) * w + x] = c;
                }
            }

        // The result is always TYPE_INT_ARGB at the source size, whatever type the input had.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, w, h, out, 0, w);
        return img;
    }

    private static int clamp(float v) {
        // Rounds to nearest, then limits to 0..255, so the shifts above never spill into a
        // neighbouring channel.
        int i = Math.round(v);
        return i < 0 ? 0 : i > 255 ? 255 : i;
    }
}
