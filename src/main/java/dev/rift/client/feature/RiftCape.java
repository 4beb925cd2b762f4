/*
 * Paints a cape for player models entirely in code and keeps its front face animated. install
 * swaps a custom cape layer into each player renderer, reaching the layer list through reflection.
 * It then starts a background thread that builds a Design of precomputed masks and distance
 * fields. From that Design the thread renders 48 looping frames of the 20x32 face and the full
 * 128x64 base texture. bindTexture creates the texture on first draw and stamps lastVisible. While
 * the cape is still being drawn, renderTick rewrites only the face with the frame the clock
 * selects.
 */
package dev.rift.client.feature;

import dev.rift.client.RiftClient;
import dev.rift.client.util.ColorUtil;
import dev.rift.client.util.Reflect;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.client.renderer.entity.layers.LayerCape;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.texture.TextureUtil;

/**
 * The Rift cape.
 *
 * <p>There is no texture asset: the cape is painted pixel by pixel in code. Its 48 animation
 * frames of the 20x32 front face and the full 128x64 base texture are generated on a background
 * thread; the base is uploaded once and the current frame is then written over the front face
 * as a sub-region update.</p>
 */
public final class RiftCape {

    /**
     * SCALE scales the classic 64x32 cape layout, so TEX_W and TEX_H come to 128x64, and the side
     * strips are SCALE pixels wide.
     */
    private static final int SCALE = 2;
    private static final int TEX_W = 64 * SCALE, TEX_H = 32 * SCALE;
    /**
     * Places the animated front face inside the texture; its size matches W and H, which
     * uploadFrame and generateBase rely on when copying a frame into place.
     */
    private static final int FACE_X = 2, FACE_Y = 2, FACE_W = 20, FACE_H = 32;
    /** Size of the animated face, in pixels. */
    private static final int W = 20, H = 32;
    /**
     * At 50 ms a frame the loop lasts 48 x 50 = 2400 ms; every time term in generateFrame repeats
     * with t in [0, 1), so frame 47 runs back into frame 0.
     */
    private static final int FRAMES = 48;
    /** Frames animate at 20 per second, whatever the frame rate may be. */
    private static final long FRAME_NANOS = 50_000_000L;

    /**
     * Written once by the worker, after base, and read on other threads; once non-null it also
     * stops generateAsync from starting again.
     */
    private static volatile int[][] frames;   // one 20x32 image per animation frame
    private static volatile int[] base;       // the full 128x64 texture with frames[0] already drawn
    /**
     * The GL texture name, or -1 until bindTexture first runs; renderTick does nothing while it is
     * -1.
     */
    private static int texture = -1;
    /**
     * The frame now held in the face region, so repeated requests for it skip the upload; -1
     * forces the next upload.
     */
    private static int uploadedFrame = -1;
    /**
     * Stamped on every bind so renderTick can stop uploading once the cape has not been drawn for
     * a second.
     */
    private static long lastVisible;
    private static boolean generating;

    private RiftCape() {
    }

    /**
     * Installs the cape layer on every player renderer and starts generating the frames.
     */
    public static void install() {
        // Without this list no renderer can be changed, so the method returns before generating
        // anything.
        Field layerList = Reflect.field(RendererLivingEntity.class, "layerRenderers", "field_177097_h");
        if (layerList == null) {
            RiftClient.LOG.error("Rift cape disabled: player layer list not found");
            return;
        }
        Map<String, RenderPlayer> renders = Minecraft.func_71410_x().func_175598_ae().getSkinMap();
        int installed = 0;
        for (RenderPlayer render : renders.values()) {
            @SuppressWarnings("unchecked")
            List<LayerRenderer<?>> layers = (List<LayerRenderer<?>>) Reflect.get(layerList, render);
            if (layers == null) continue;
            boolean present = false;
            for (int i = 0; i < layers.size(); i++) {
                // RiftLayerCape instances already in the list are left alone and count as present;
                // any other LayerCape is replaced in place, keeping its position in the draw order.
                if (layers.get(i) instanceof RiftLayerCape) {
                    present = true;
                } else if (layers.get(i) instanceof LayerCape) {
                    // replace any other cape layer with the Rift one
                    layers.set(i, new RiftLayerCape(render));
                    present = true;
                    installed++;
                }
            }
            // With no cape layer to replace, the Rift layer is appended at the end of the list.
            if (!present) {
                layers.add(new RiftLayerCape(render));
                installed++;
            }
        }
        RiftClient.LOG.info("Rift cape layer installed on {} player renderers", installed);
        generateAsync();
    }

    private static synchronized void generateAsync() {
        // Synchronized together with the generating flag, so two calls cannot start two workers;
        // once frames exist the work never reruns.
        if (generating || frames != null) return;
        generating = true;
        Thread worker = new Thread(() -> {
            long started = System.nanoTime();
            try {
                Design design = new Design();
                int[][] generated = new int[FRAMES][];
                // Frame f gets t = f / 48, so t runs 0, 0.0208 … 0.979 and never reaches 1, which
                // would repeat frame 0.
                for (int f = 0; f < FRAMES; f++) generated[f] = generateFrame(design, f / (float) FRAMES);
                // base is assigned before frames, so through the volatile fields any thread that
                // sees frames non-null also sees base.
                base = generateBase(generated[0]);
                frames = generated;
                RiftClient.LOG.info("Rift cape generated in {} ms", (System.nanoTime() - started) / 1_000_000L);
            } catch (Throwable t) {
                RiftClient.LOG.error("Could not generate the Rift cape", t);
            }
        }, "Rift cape generator");
        // A daemon thread does not hold the JVM open at exit, and minimum priority asks the
        // scheduler to favour other threads.
        worker.setDaemon(true);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
    }

    public static boolean isReady() {
        return frames != null;
    }

    /** Binds the cape texture, creating it on first use. */
    public static int bindTexture() {
        lastVisible = System.nanoTime();
        // The first call sizes a new texture to 128x64, uploads the whole base, then the current
        // frame; it reads base, so it belongs after isReady returns true.
        if (texture < 0) {
            texture = TextureUtil.func_110996_a();
            TextureUtil.func_110991_a(texture, TEX_W, TEX_H);
            // the whole base first, then the current frame over the front face
            TextureUtil.func_147955_a(new int[][]{base}, TEX_W, TEX_H, 0, 0, false, false);
            // Forces uploadFrame to write the face even if the clock lands on the frame number
            // recorded earlier.
            uploadedFrame = -1;
            uploadFrame(currentFrame());
        }
        GlStateManager.func_179144_i(texture);
        return texture;
    }

    private static int currentFrame() {
        // a still cape when animation is switched off
        if (RiftClient.settings() != null && !RiftClient.settings().capeAnimated.isOn()) return 0;
        // Taken from the clock alone, so speed is independent of frame rate: a nanoTime of
        // 7,300,000,000 gives 146 steps of 50 ms, and 146 mod 48 = 2.
        return (int) ((System.nanoTime() / FRAME_NANOS) % FRAMES);
    }

    private static void uploadFrame(int frame) {
        // Most render ticks end here, since the frame changes only every 50 ms.
        if (frame == uploadedFrame || frames == null) return;
        // The texture is bound first so that the sub-region write lands in it.
        GlStateManager.func_179144_i(texture);
        // Only the 20x32 region at (2, 2) is rewritten; the sides, top strip and lining from the
        // base upload stay as they are.
        TextureUtil.func_147955_a(new int[][]{frames[frame]}, W, H, FACE_X, FACE_Y, false, false);
        uploadedFrame = frame;
    }

    /**
     * Uploads the current frame while the cape has been drawn within the last second.
     */
    public static void renderTick() {
        // Nothing happens before the texture exists, before generation finishes, or once more than
        // 1,000,000,000 ns have passed since the last bind, so an unseen cape costs no uploads.
        if (texture < 0 || frames == null || System.nanoTime() - lastVisible > 1_000_000_000L) return;
        uploadFrame(currentFrame());
    }

    /** Writes a close-up of four frames plus the composed texture. */
    public static void exportPreview(File out) {
        // Read once into a local so the whole export works from one snapshot; nothing is written
        // while generation is unfinished.
        int[][] generated = frames;
        if (generated == null) return;
        int scale = 12;
        int pad = 16;
        int shots = 4;
        // With 12x enlargement and 16 px padding this is 4 x (240 + 16) + 16 = 1040 px, wider than
        // the 4x texture's 512 + 32 = 544, so width is 1040 and height is 384 + 48 + 256 = 688.
        int snapshotW = shots * (W * scale + pad) + pad;
        int texPreview = 4;
        int width = Math.max(snapshotW, TEX_W * texPreview + pad * 2);
        int height = H * scale + pad * 3 + TEX_H * texPreview;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                // a dark checker so the transparent parts show
                img.setRGB(x, y, (x / 8 + y / 8) % 2 == 0 ? 0xFF2A2A2A : 0xFF333333);
        for (int f = 0; f < shots; f++) {
            // The shots are frames 0, 12, 24 and 36, a quarter of the loop apart.
            int[] px = generated[f * FRAMES / shots];
            int ox = pad + f * (W * scale + pad);
            // Each output pixel maps back to the source pixel (x / 12, y / 12), so every cape
            // pixel becomes a 12x12 block.
            for (int y = 0; y < H * scale; y++)
                for (int x = 0; x < W * scale; x++) img.setRGB(ox + x, pad + y, px[(y / scale) * W + x / scale]);
        }
        // and the full texture, enlarged, below
        int[] tex = base;
        int ty = pad * 2 + H * scale;
        for (int y = 0; y < TEX_H * texPreview; y++)
            for (int x = 0; x < TEX_W * texPreview; x++) {
                int argb = tex[(y / texPreview) * TEX_W + x / texPreview];
                // Texels with alpha 0, such as the parts of base that were never painted, are
                // skipped so the checker shows through.
                if (argb >>> 24 != 0) img.setRGB(pad + x, ty + y, argb);
            }
        try {
            File parent = out.getParentFile();
            // Missing folders are created first; a failed write is only logged.
            if (parent != null) parent.mkdirs();
            ImageIO.write(img, "png", out);
        } catch (Exception e) {
            RiftClient.LOG.error("Could not export the cape preview", e);
        }
    }

    // ---- the texture ------------------------------------------------------------------

    // void, from light to dark
    private static final int[] VOID = {0xFF1D0E45, 0xFF180B3A, 0xFF130830, 0xFF0E0624};
    // glow levels 1-8, from deep violet to white; index 0 is unused
    private static final int[] GLOW = {
            0, 0xFF2C1066, 0xFF451A93, 0xFF6A22C0, 0xFF9B2FD6,
            0xFFB15CF8, 0xFFE649E0, 0xFFFFC9F4, 0xFFFFFFFF
    };
    // the inner face of the cape, in four bands
    private static final int[] LINING = {0xFF1A0B3A, 0xFF150930, 0xFF110727, 0xFF0D051E};
    // the border around the glyph
    private static final int OUTLINE = 0xFF12052E;

    // the glyph's gradient, top to bottom, and its shading
    private static final int R_TOP = 0xFF46F0FF, R_BOTTOM = 0xFFA448FF, R_SHADE = 0xFF2A0A66;
    private static final int WHITE = 0xFFFFFFFF;

    // the glyph, placed at (GLYPH_X, GLYPH_Y) on the face
    private static final String[] GLYPH = {
            "#########.", "##########",
            "###....###",
            "###....###",
            "###....###",
            "###....###",
            "##########", "#########.",
            "###..###..", "###..###..", "###..###..",
            "###...###.", "###...###.", "###...###.",
            "###....###",
            "###....###"
    };

    /**
     * Top-left corner of the unslanted glyph; with Design's shift of up to 2 columns, its pixels
     * span x 4 to 15 and y 8 to 23.
     */
    private static final int GLYPH_X = 4, GLYPH_Y = 8;
    // control points of the crack as {x, y}, interpolated by crackX
    private static final float[][] CRACK = {
            {14, -1}, {12, 3}, {14, 6}, {10, 11}, {12, 16}, {8, 21}, {10, 26}, {6, 30}, {5, 33}
    };
    // branches off the crack: {row on the crack, end x, end y}
    private static final int[][] BRANCHES = {{6, 18, 9}, {27, 15, 31}};
    /**
     * Star positions as {x, y} on the face; generateFrame skips any that land in the glow, the
     * glyph or its outline.
     */
    private static final int[][] STARS = {
            {2, 2}, {7, 0}, {17, 3}, {8, 5}, {1, 10}, {18, 13},
            {1, 22}, {18, 21}, {3, 30}, {15, 31}, {18, 28}, {12, 30}
    };

    /** Static facts about the design, drawn from the layouts above. */
    private static final class Design {
        /**
         * Every mask is indexed y * W + x over the 20x32 face and is filled once in the
         * constructor, then shared by all frames.
         */
        final boolean[] glyph = new boolean[W * H];
        /**
         * Holds each glyph pixel's row in GLYPH, so the colour gradient follows the glyph's rows
         * whatever the slant.
         */
        final int[] glyphRow = new int[W * H];
        final boolean[] outline = new boolean[W * H];
        // pixels enclosed by the glyph, such as the inside of its bowl
        final boolean[] enclosed = new boolean[W * H];
        // the crack's own pixels
        final boolean[] crackCore = new boolean[W * H];
        /**
         * Euclidean distance from each face pixel to the nearest main-crack pixel and to the
         * nearest branch pixel, which generateFrame grades into glow levels.
         */
        final float[] crackDist = new float[W * H];
        final float[] branchDist = new float[W * H];

        Design() {
            for (int gy = 0; gy < GLYPH.length; gy++) {
                // upper rows are shifted right, slanting the glyph
                int shift = (GLYPH.length - gy) / 6;
                for (int gx = 0; gx < GLYPH[gy].length(); gx++)
                    if (GLYPH[gy].charAt(gx) == '#') {
                        int x = GLYPH_X + gx + shift, y = GLYPH_Y + gy;
                        glyph[y * W + x] = true;
                        glyphRow[y * W + x] = gy;
                    }
            }
            // A non-glyph pixel joins the outline when any of its eight neighbours is glyph; break
            // leaves only the inner loop, so the dy loop's condition ends the search.
            for (int y = 0; y < H; y++)
                for (int x = 0; x < W; x++)
                    if (!glyph[y * W + x])
                        for (int dy = -1; dy <= 1 && !outline[y * W + x]; dy++)
                            for (int dx = -1; dx <= 1; dx++) {
                                int nx = x + dx, ny = y + dy;
                                if (nx >= 0 && ny >= 0 && nx < W && ny < H && glyph[ny * W + nx]) {
                                    outline[y * W + x] = true;
                                    break;
                                }
                            }
            // flood from the edges; whatever is not reached is enclosed by the glyph
            boolean[] open = new boolean[W * H];
            // pop takes from the head and add appends to the tail, so the fill runs breadth first;
            // the order does not change which pixels are reached.
            Deque<int[]> queue = new ArrayDeque<>();
            // Seeds are border pixels that are neither glyph nor outline, and both of those act as
            // walls.
            for (int y = 0; y < H; y++)
                for (int x = 0; x < W; x++)
                    if ((x == 0 || y == 0 || x == W - 1 || y == H - 1) && !glyph[y * W + x] && !outline[y * W + x]) {
                        open[y * W + x] = true;
                        queue.add(new int[]{x, y});
                    }
            while (!queue.isEmpty()) {
                int[] p = queue.pop();
                // Only four-way steps are taken, so the flood cannot slip through a diagonal gap.
                for (int[] q : new int[][]{{p[0] - 1, p[1]}, {p[0] + 1, p[1]}, {p[0], p[1] - 1}, {p[0], p[1] + 1}}) {
                    if (q[0] < 0 || q[1] < 0 || q[0] >= W || q[1] >= H) continue;
                    if (!open[q[1] * W + q[0]] && !glyph[q[1] * W + q[0]] && !outline[q[1] * W + q[0]]) {
                        open[q[1] * W + q[0]] = true;
                        queue.add(q);
                    }
                }
            }
            // The glyph's bowl comes out enclosed, and generateFrame fills it at a fixed glow
            // level.
            for (int i = 0; i < W * H; i++) enclosed[i] = !open[i] && !glyph[i] && !outline[i];

            List<int[]> main = new ArrayList<>();
            // Starts from row -1, where the crack sits at x = 14, so row 0 can be gap-filled
            // against it.
            int prevX = Math.round(crackX(-1));
            for (int y = 0; y < H; y++) {
                int x = Math.round(crackX(y));
                // fill the gap where the crack jumps more than one column between rows
                int x0 = x, x1 = x;
                // For example, prevX = 10 and x = 13 give step 1 and fill columns 11 to 13,
                // keeping the crack connected; columns are clamped to the face.
                if (Math.abs(x - prevX) > 1) {
                    int step = x > prevX ? 1 : -1;
                    x0 = Math.min(prevX + step, x);
                    x1 = Math.max(prevX + step, x);
                }
                for (int xx = Math.max(0, x0); xx <= Math.min(W - 1, x1); xx++) {
                    main.add(new int[]{xx, y});
                    crackCore[y * W + xx] = true;
                }
                prevX = x;
            }
            List<int[]> branches = new ArrayList<>();
            for (int[] b : BRANCHES)
                line(Math.round(crackX(b[0])), b[0], b[1], b[2], branches);
            // The crack and the branches get separate distance fields, so their glows are graded
            // separately.
            distance(main, crackDist);
            distance(branches, branchDist);
        }
    }

    /**
     * Interpolates linearly between CRACK points, returning the first x above the first point and
     * the last x below the last; y = 27 lies between {10, 26} and {6, 30}, so t = 0.25 and x = 10
     * - 4 x 0.25 = 9.
     */
    private static float crackX(float y) {
        if (y <= CRACK[0][1]) return CRACK[0][0];
        for (int i = 1; i < CRACK.length; i++)
            if (y <= CRACK[i][1]) {
                float t = (y - CRACK[i - 1][1]) / (CRACK[i][1] - CRACK[i - 1][1]);
                return CRACK[i - 1][0] + (CRACK[i][0] - CRACK[i - 1][0]) * t;
            }
        return CRACK[CRACK.length - 1][0];
    }

    /**
     * Bresenham's line, stepping x, y or both by the error term; points off the face are dropped,
     * but the walk still runs to the end.
     */
    private static void line(int x0, int y0, int x1, int y1, List<int[]> out) {
        int dx = Math.abs(x1 - x0), dy = -Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1, sy = y0 < y1 ? 1 : -1, err = dx + dy;
        while (true) {
            if (x0 >= 0 && y0 >= 0 && x0 < W && y0 < H) out.add(new int[]{x0, y0});
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 >= dy) {
                err += dy;
                x0 += sx;
            }
            if (e2 <= dx) {
                err += dx;
                y0 += sy;
            }
        }
    }

    /**
     * Brute force: each of the 640 pixels is checked against every point, with one square root of
     * the best squared distance; an empty list would leave sqrt(Float.MAX_VALUE) everywhere.
     */
    private static void distance(List<int[]> points, float[] out) {
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) {
                float best = Float.MAX_VALUE;
                for (int[] p : points) {
                    float dx = x - p[0], dy = y - p[1];
                    best = Math.min(best, dx * dx + dy * dy);
                }
                out[y * W + x] = (float) Math.sqrt(best);
            }
    }

    /**
     * The full texture: the top strip, the side strips, the inner face and the first frame
     * on the front face.
     */
    private static int[] generateBase(int[] frame0) {
        // Texels not painted below stay 0, fully transparent.
        int[] px = new int[TEX_W * TEX_H];
        // the top strip
        for (int y = 0; y < FACE_Y; y++)
            for (int x = FACE_X; x < FACE_X + 2 * FACE_W; x++) px[y * TEX_W + x] = 0xFF7C3AED;
        // the side strips, shading in steps down the cape
        for (int y = FACE_Y; y < FACE_Y + FACE_H; y++) {
            // (y - 2) / 4 steps the blend through eight bands of four rows, t = 0/7 to 7/7; row 13
            // gives 11 / 4 = 2, so t = 2/7.
            int c = ColorUtil.lerp(0xFF2AC4E6, 0xFF7C3AED, (((y - FACE_Y) / 4) / 7.0f));
            // Columns 0-1 and 22-23 flank the front face.
            for (int i = 0; i < SCALE; i++) {
                px[y * TEX_W + i] = c;
                px[y * TEX_W + FACE_X + W + i] = c;
            }
        }
        // the inner face, with a border
        int lx = 24, ly = FACE_Y;
        // The inner face sits at x = 24, just right of the second side strip, and uses the same
        // four-band split as the void.
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) {
                boolean border = x == 0 || y == 0 || x == W - 1 || y == H - 1;
                px[(ly + y) * TEX_W + lx + x] = border ? 0xFF3F1787 : LINING[band(x, y)];
            }
        // Copied row by row, because frame0 rows are 20 ints apart but texture rows are 128 apart.
        for (int y = 0; y < H; y++) System.arraycopy(frame0, y * W, px, (FACE_Y + y) * TEX_W + FACE_X, W);
        return px;
    }

    /** Four horizontal bands, with a checkered edge between them. */
    private static int band(int x, int y) {
        // y * 4 / 32 gives band 0 for rows 0-7, 1 for rows 8-15 and so on; on rows 8, 16 and 24,
        // pixels with even x + y drop back one band.
        int b = y * 4 / H;
        if (y > 0 && y % 8 == 0 && ((x + y) & 1) == 0) b--;
        return b;
    }

    private static int[] generateFrame(Design d, float t) {
        // Every time term uses phi = 2πt or t mod 1, which keeps the 48 frames a seamless loop;
        // only the sweep in step 4 plays once per loop.
        double phi = t * Math.PI * 2;
        int[] level = new int[W * H];
        int[] px = new int[W * H];

        // 1. the void with a breathing elliptic glow, the crack and its branches
        for (int y = 0; y < H; y++) {
            // the crack's glow widens towards the middle of the cape
            double waist = 0.8 + 0.5 * Math.exp(-Math.pow((y - H / 2.0) / (H / 4.0), 2));
            for (int x = 0; x < W; x++) {
                int i = y * W + x;
                boolean checker = ((x + y) & 1) == 0;
                // Ellipse coordinates centred on (10, 16) with radii 9 and 13, measured from pixel
                // centres.
                double ex = (x + 0.5 - 10.0) / 9.0, ey = (y + 0.5 - H / 2.0) / 13.0;
                // Ranges from 0.95 to 1.05 once per loop; below 1 it shrinks nu, which widens the
                // glow.
                double aBreath = 1.0 - 0.05 * Math.sin(phi);
                // the checker dithers the glow's edges
                double nu = Math.sqrt(ex * ex + ey * ey) * aBreath + (checker ? 0.04 : -0.04);
                // For example, nu = 0.5 gives level 3, while nu of 1 or more leaves plain void.
                int vl = nu < 0.42 ? 4 : nu < 0.62 ? 3 : nu < 0.82 ? 2 : nu < 1.0 ? 1 : 0;
                double betweenCrack = d.crackDist[i];
                // Level 7 on the crack itself, 6 within 1 px, 5 within 1.5 px, then a halo scaled
                // by waist, which is 1.3 at row 16 and about 0.81 at row 0.
                int crack = d.crackCore[i] ? 7
                        : betweenCrack <= 1.0 ? 6 : betweenCrack <= 1.5 ? 5
                        : betweenCrack <= 2.25 * waist ? 3 : betweenCrack <= 2.9 * waist && checker ? 2 : 0;
                double betweenBranch = d.branchDist[i];
                // Below 0.01 marks a branch pixel itself, since grid distances are either 0 or at
                // least 1.
                int vein = betweenBranch < 0.01 ? 5 : betweenBranch <= 1.0 ? 3 : betweenBranch <= 1.5 && checker ? 2 : 0;
                // Glow sources combine by maximum, but the enclosed bowl is set to level 4.
                int l = d.enclosed[i] ? 4
                        : Math.max(vl, Math.max(crack, vein));
                // Zeroing crack keeps the pulses out of the bowl.
                if (d.enclosed[i]) crack = 0;
                level[i] = l;
                px[i] = l == 0 ? VOID[band(x, y)] : GLOW[l];

                // two bright pulses running down the crack
                if (crack >= 6)
                    for (int pulse = 0; pulse < 2; pulse++) {
                        // cy runs from -6 to 38, past both ends of the 32 rows, so each pulse
                        // enters and leaves out of sight; the second trails by half a loop.
                        double cy = ((t + pulse * 0.5) % 1.0) * 44 - 6;
                        double dist = Math.abs(y - cy);
                        // Within one row of cy the core turns white and level 6 turns pink; out to
                        // 2.5 rows only level 6 takes a dimmer pink.
                        if (dist <= 1.0) px[i] = crack == 7 ? WHITE : 0xFFFF9BEF;
                        else if (dist <= 2.5 && crack == 6) px[i] = 0xFFF070E8;
                    }
            }
        }

        // 2. stars in the dark parts, each twinkling on its own phase
        for (int s = 0; s < STARS.length; s++) {
            int x = STARS[s][0], y = STARS[s][1], i = y * W + x;
            // Stars show only where the glow level is 0 or 1 and the pixel is off the glyph and
            // outline.
            if (level[i] > 1 || d.glyph[i] || d.outline[i]) continue;
            // Odd-numbered stars twinkle twice per loop and even ones once, with s * 1.7
            // staggering their phases; brightness of 0.25 or less leaves the background.
            double brightness = 0.5 + 0.5 * Math.cos(phi * (1 + s % 2) + s * 1.7);
            if (brightness > 0.9) {
                px[i] = WHITE;
                // at its brightest a star also lights its four dark neighbours
                int[][] near = {{x - 1, y}, {x + 1, y}, {x, y - 1}, {x, y + 1}};
                // A neighbour is lit only where the glow is level 1 or lower, so brighter glow is
                // kept.
                for (int[] q : near)
                    if (q[0] >= 0 && q[1] >= 0 && q[0] < W && q[1] < H && level[q[1] * W + q[0]] <= 1)
                        px[q[1] * W + q[0]] = 0xFF8F7AE0;
            } else if (brightness > 0.55) px[i] = 0xFFD9CCFF;
            else if (brightness > 0.25) px[i] = 0xFF6A58AE;
        }

        // 3. shards: {x, y, shade, palette}
        int[][] shards = {
                {5, 1, 0, 0}, {4, 2, 1, 0}, {5, 2, 0, 0}, {4, 3, 1, 0}, {5, 3, 2, 0}, {4, 4, 2, 0},
                {18, 15, 0, 1}, {17, 16, 1, 1}, {18, 16, 1, 1}, {17, 17, 2, 1},
                {2, 15, 0, 2}, {1, 16, 1, 2}, {2, 16, 1, 2}, {1, 17, 2, 2},
                {16, 26, 0, 0}, {17, 26, 1, 0}, {16, 27, 1, 0}, {15, 28, 2, 0},
        };
        // Indexed [palette][shade], with shade 0 the lightest; each shard's last two entries pick
        // the colour.
        int[][] shardColor = {{0xFFC4FBFF, 0xFF2ED3F0, 0xFF0F6F92}, {0xFFEBDDFF, 0xFFA77BFA, 0xFF5B2DB0}, {0xFFFFD9F7, 0xFFF06ACB, 0xFF962579}};
        for (int[] sh : shards) {
            int c = shardColor[sh[3]][sh[2]];
            // the lightest pixels of a shard now and then flash white
            if (sh[2] == 0 && Math.sin(phi + sh[0] * 0.9 + sh[1] * 0.4) > 0.93) c = WHITE;
            // Shards overwrite glow and stars but are drawn before the glyph, which covers them.
            px[sh[1] * W + sh[0]] = c;
        }

        // 4. the glyph and its outline, over everything else
        float sweep = t < 0.3f ? -4 + t / 0.3f * 26 : -100f;
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) {
                int i = y * W + x;
                // Checked first, though the outline never shares a pixel with the glyph, because
                // it takes only non-glyph pixels.
                if (d.outline[i]) px[i] = OUTLINE;
                else if (d.glyph[i]) {
                    // glyphRow / 2 / 7 steps the gradient every two rows, from 0 at rows 0-1 to 1
                    // at rows 14-15.
                    int c = ColorUtil.lerp(R_TOP, R_BOTTOM, (d.glyphRow[i] / 2) / 7.0f);
                    boolean above = y > 0 && d.glyph[i - W], below = y < H - 1 && d.glyph[i + W];
                    boolean left = x > 0 && d.glyph[i - 1], right = x < W - 1 && d.glyph[i + 1];
                    // Only the first exposed edge applies, in this order: top lightened, bottom
                    // darkened, then right, then left.
                    if (!above) c = ColorUtil.lerp(c, WHITE, 0.42f);
                    else if (!below) c = ColorUtil.lerp(c, R_SHADE, 0.32f);
                    else if (!right) c = ColorUtil.lerp(c, R_SHADE, 0.16f);
                    else if (!left) c = ColorUtil.lerp(c, WHITE, 0.12f);
                    // a diagonal sweep of light across the glyph during the first 30% of the loop
                    double s = Math.abs(x + (y - H / 2.0) * 0.5 - sweep);
                    // s is the distance from the line x + (y - 16) / 2 = sweep; under 0.9 blends
                    // 60% towards white, under 1.8 blends 25%.
                    if (s < 0.9) c = ColorUtil.lerp(c, WHITE, 0.6f);
                    else if (s < 1.8) c = ColorUtil.lerp(c, WHITE, 0.25f);
                    px[i] = c;
                }
            }
        return px;
    }
}
