/*
 * Paints an animated cape procedurally as FRAMES full-texture ARGB frames. generate() builds one
 * Design holding the frame-independent geometry (letter cells, their rim, the enclosed bowl, crack
 * cells and distance maps), then calls generateFrame() for each loop position t = i / FRAMES to
 * paint the 20x32 panel. generateBase() paints the static fabric and lining once, and each output
 * frame is a copy of that base with its own panel stamped in at FACE_X, FACE_Y. Nothing is cached,
 * so every generate() call repeats all the work.
 */
package dev.rift.client.cape;

import dev.rift.client.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The Rift cape drawn at runtime, so it animates: a glowing crack runs through a void whose radial
 * glow breathes, twin white trails flow down the crack, stars twinkle, a few shards glint, and a
 * bevelled letterform gets a specular sweep once per loop.
 *
 * <p>{@link #generate()} renders {@link #FRAMES} frames of one {@link #TEX_W}x{@link #TEX_H} texture.
 * The fabric and lining are baked once into a base, and the animated panel is stamped over it in
 * every frame.
 */
public final class RiftCapeArt {
    private RiftCapeArt() {}

    /** Glyph rows per step of the letterform's colour gradient. */
    public static final int ROWS_PER_STEP = 2;
    /** Texture size of each frame. */
    public static final int TEX_W = 128, TEX_H = 64;
    /** Where the animated panel sits in the texture, in texture pixels. */
    public static final int FACE_X = 2, FACE_Y = 2, FACE_W = 20, FACE_H = 32;
    /** Panel grid cells (20x32); pixels inside it are overwritten per frame. */
    private static final int W = FACE_W, H = FACE_H;

    /** Animation length: 48 frames at 50 ms = 2.4 s loop. */
    public static final int FRAMES = 48;
    public static final long FRAME_NANOS = 50_000_000L;

    // R palette
    private static final int R_TOP = 0xFF46F0FF, R_BOTTOM = 0xFFA448FF;
    private static final int R_SHADE = 0xFF2A0A66, OUTLINE = 0xFF12052E, WHITE = 0xFFFFFFFF;

    /** Build {@link #FRAMES} texture frames, each {@link #TEX_W}x{@link #TEX_H} ARGB. */
    public static int[][] generate() {
        // design is time-independent: compute the letterform + crack geometry once
        Design d = new Design();
        int[][] faces = new int[FRAMES][];
        // t runs from 0 to 47/48 and never reaches 1, so the last frame leads back into frame 0
        // without a repeated pose.
        for (int i = 0; i < FRAMES; i++) faces[i] = generateFrame(d, i / (float) FRAMES);
        // base texture: fabric + pre-baked lining with the face-0 panel stamped in
        int[] base = generateBase(faces[0]);
        int[][] out = new int[FRAMES][];
        for (int i = 0; i < FRAMES; i++) {
            // Cloning gives each frame its own array, so stamping one panel never touches another.
            int[] tex = base.clone();
            // stamp this frame's panel over the base
            for (int y = 0; y < FACE_H; y++)
                System.arraycopy(faces[i], y * W, tex, (FACE_Y + y) * TEX_W + FACE_X, W);
            out[i] = tex;
        }
        return out;
    }

    // --- letterform + crack, built once from the grid geometry ---
    private static final class Design {
        /**
         * Per-cell data for the 20x32 panel, all indexed y * W + x.
         */
        final boolean[] glyph = new boolean[W * H];
        /**
         * The GLYPH row of each letter cell, which sets its place in the top-to-bottom colour
         * gradient.
         */
        final int[] glyphRow = new int[W * H];
        final boolean[] outline = new boolean[W * H];
        final boolean[] enclosed = new boolean[W * H];
        final boolean[] crackCore = new boolean[W * H];
        /**
         * Euclidean distance from each cell to the nearest main crack cell; branchDist does the
         * same for branch cells.
         */
        final float[] crackDist = new float[W * H];
        final float[] branchDist = new float[W * H];

        Design() {
            // glyph: the letterform, right-leaning, starting at x 4
            for (int r = 0; r < GLYPH.length; r++) {
                // (16 - r) / 6 shifts rows 0-4 by 2, rows 5-10 by 1 and rows 11-15 not at all, so
                // upper rows sit further right and the letter leans.
                int shift = (GLYPH.length - r) / 6;
                for (int c = 0; c < GLYPH[r].length(); c++)
                    if (GLYPH[r].charAt(c) == '#') {
                        // With the largest shift, the widest row ends at column 4 + 9 + 2 = 15,
                        // inside the 20-wide panel.
                        int i = (GLYPH_Y + r) * W + GLYPH_X + c + shift; // letterform starts at row 8 of the panel
                        glyph[i] = true;
                        glyphRow[i] = r;
                    }
            }
            // outline: dark rim around the glyph
            for (int y = 0; y < H; y++) for (int x = 0; x < W; x++)
                if (!glyph[y * W + x])
                    for (int oy = -1; oy <= 1; oy++) {
                        // Stops once the cell is marked; a letter cell among any of the 8
                        // neighbours is enough.
                        if (outline[y * W + x]) break;
                        for (int ox = -1; ox <= 1; ox++) {
                            int nx = x + ox, ny = y + oy;
                            if (nx >= 0 && ny >= 0 && nx < W && ny < H && glyph[ny * W + nx]) { outline[y * W + x] = true; break; }
                        }
                    }
            // enclosed voids: empty cells not reachable from the panel edge (bowl of the R)
            boolean[] open = new boolean[W * H];
            // Breadth-first flood from every empty border cell; the list serves as the queue, read
            // forward by index q so nothing is removed.
            List<int[]> queue = new ArrayList<>();
            for (int y = 0; y < H; y++) for (int x = 0; x < W; x++)
                if ((x == 0 || y == 0 || x == W - 1 || y == H - 1) && !glyph[y * W + x] && !outline[y * W + x]) {
                    open[y * W + x] = true;
                    queue.add(new int[]{x, y});
                }
            for (int q = 0; q < queue.size(); q++) {
                int[] p = queue.get(q);
                int[][] nb = {{p[0] - 1, p[1]}, {p[0] + 1, p[1]}, {p[0], p[1] - 1}, {p[0], p[1] + 1}};
                for (int[] n : nb) {
                    // Steps are 4-connected, so an empty cell touching open space only diagonally
                    // is not reached.
                    if (n[0] < 0 || n[1] < 0 || n[0] >= W || n[1] >= H) continue;
                    int i = n[1] * W + n[0];
                    if (!open[i] && !glyph[i] && !outline[i]) { open[i] = true; queue.add(n); }
                }
            }
            // Cells the flood never reached that are neither letter nor rim are closed holes, such
            // as the bowl.
            for (int i = 0; i < W * H; i++) enclosed[i] = !open[i] && !glyph[i] && !outline[i];
            // the crack: single molten core plus two branches, rasterized and distance-mapped
            List<int[]> main = new ArrayList<>();
            // Starting from crackX(-1) = 14 gives row 0 a previous column to compare with.
            int prev = Math.round(crackX(-1));
            for (int y = 0; y < H; y++) {
                int c = Math.round(crackX(y));
                int a = c, b = c;
                // When the rounded column jumps by more than one, the span from one past prev to c
                // is filled so the crack stays joined; prev 10 and c 13 fill columns 11 to 13.
                if (Math.abs(c - prev) > 1) { int s = c > prev ? 1 : -1; a = Math.min(prev + s, c); b = Math.max(prev + s, c); }
                for (int x = Math.max(0, a); x <= Math.min(W - 1, b); x++) {
                    main.add(new int[]{x, y});
                    crackCore[y * W + x] = true;
                }
                prev = c;
            }
            List<int[]> branches = new ArrayList<>();
            // Each BRANCHES entry is {start row, end x, end y}, starting on the crack: {6, 18, 9}
            // runs from (14, 6) to (18, 9), and {27, 15, 31} from (9, 27) to (15, 31).
            for (int[] b : BRANCHES) line(Math.round(crackX(b[0])), b[0], b[1], b[2], branches);
            distance(main, crackDist);
            distance(branches, branchDist);
        }
    }

    /**
     * Piecewise-linear x along the CRACK polyline of {x, y} points, clamped outside its y range.
     * Example: y 27 lies between (10, 26) and (6, 30), so k = 0.25 and x = 10 - 4 * 0.25 = 9.
     */
    private static float crackX(float y) {
        if (y <= CRACK[0][1]) return CRACK[0][0];
        for (int i = 1; i < CRACK.length; i++)
            if (y <= CRACK[i][1]) {
                float k = (y - CRACK[i - 1][1]) / (CRACK[i][1] - CRACK[i - 1][1]);
                return CRACK[i - 1][0] + (CRACK[i][0] - CRACK[i - 1][0]) * k;
            }
        return CRACK[CRACK.length - 1][0];
    }

    /** Bresenham into grid cells. */
    private static void line(int x0, int y0, int x1, int y1, List<int[]> out) {
        int dx = Math.abs(x1 - x0), dy = -Math.abs(y1 - y0), sx = x0 < x1 ? 1 : -1, sy = y0 < y1 ? 1 : -1, err = dx + dy;
        for (;;) {
            // Cells outside the panel are skipped but the walk goes on, so a line leaving the grid
            // still ends at its endpoint.
            if (x0 >= 0 && y0 >= 0 && x0 < W && y0 < H) out.add(new int[]{x0, y0});
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 >= dy) { err += dy; x0 += sx; }
            if (e2 <= dx) { err += dx; y0 += sy; }
        }
    }

    /**
     * Brute force: each of the 640 cells checks every point, keeping the smallest squared distance
     * and taking one square root at the end.
     */
    private static void distance(List<int[]> points, float[] out) {
        for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) {
            float best = Float.MAX_VALUE;
            for (int[] p : points) {
                float dx = x - p[0], dy = y - p[1];
                best = Math.min(best, dx * dx + dy * dy);
            }
            out[y * W + x] = (float) Math.sqrt(best);
        }
    }

    // --- fabric + lining (static, stamped under the frames) ---
    private static int[] generateBase(int[] frame0) {
        // Cells left unpainted stay 0, fully transparent.
        int[] px = new int[TEX_W * TEX_H];
        // wool body: top strip and two side edges
        for (int y = 0; y < 2; y++) for (int x = 2; x < 42; x++) px[y * TEX_W + x] = 0xFF7C3AED;
        for (int y = 2; y < 34; y++) {
            // (y - 2) / 4 is integer division, so the gradient moves in 8 steps of 4 rows, from
            // 0/7 at row 2 to 7/7 at row 33.
            int c = ColorUtil.lerp(0xFF2AC4E6, 0xFF7C3AED, ((y - 2) / 4) / 7f);
            // Columns 0-1 and 22-23 take the same colour, framing the panel on both sides.
            for (int x = 0; x < 2; x++) { px[y * TEX_W + x] = c; px[y * TEX_W + 22 + x] = c; }
        }
        // lining: banded panel with a violet hem
        int lx = 24, ly = FACE_Y;
        for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) {
            boolean border = x == 0 || y == 0 || x == W - 1 || y == H - 1;
            px[(ly + y) * TEX_W + lx + x] = border ? 0xFF3F1787 : LINING[band(x, y)];
        }
        for (int y = 0; y < FACE_H; y++) System.arraycopy(frame0, y * W, px, (FACE_Y + y) * TEX_W + FACE_X, W);
        return px;
    }

    private static int band(int x, int y) {
        // y * 4 / H gives bands 0-3 of eight rows each; on rows 8, 16 and 24 every other cell in a
        // checkerboard drops to the band above, and y > 0 keeps row 0 from reaching -1.
        int b = y * 4 / H;
        if (y > 0 && y % 8 == 0 && ((x + y) & 1) == 0) b--; // dither the band edges
        return b;
    }

    // --- one frame ---
    private static final int[] VOID = {0xFF1D0E45, 0xFF180B3A, 0xFF130830, 0xFF0E0624};
    private static final int[] GLOW = {0, 0xFF2C1066, 0xFF451A93, 0xFF6A22C0, 0xFF9B2FD6, 0xFFB15CF8, 0xFFE649E0, 0xFFFFC9F4, 0xFFFFFFFF};
    private static final int[] LINING = {0xFF1A0B3A, 0xFF150930, 0xFF110727, 0xFF0D051E}; // dark violet, darkening downward
    // the letterform, one cell per character; '.' is empty
    private static final String[] GLYPH = {
        "#########.",
        "##########",
        "###....###",
        "###....###",
        "###....###",
        "###....###",
        "##########",
        "#########.",
        "###..###..",
        "###..###..",
        "###..###..",
        "###...###.",
        "###...###.",
        "###...###.",
        "###....###",
        "###....###"};
    private static final int GLYPH_X = 4, GLYPH_Y = 8;
    private static final float[][] CRACK = {{14, -1}, {12, 3}, {14, 6}, {10, 11}, {12, 16}, {8, 21}, {10, 26}, {6, 30}, {5, 33}};
    private static final int[][] BRANCHES = {{6, 18, 9}, {27, 15, 31}};
    private static final int[][] STARS = {{2, 2}, {7, 0}, {17, 3}, {8, 5}, {1, 10}, {18, 13}, {1, 22}, {18, 21}, {3, 30}, {15, 31}, {18, 28}, {12, 30}};

    private static int[] generateFrame(Design d, float t) {
        // phase of the loop in radians; the breathing glow, stars and shards key off it
        double phase = t * Math.PI * 2;
        int[] level = new int[W * H];
        int[] px = new int[W * H];
        for (int y = 0; y < H; y++) {
            // crack width grows toward the middle of the cape
            double span = 0.8 + 0.5 * Math.exp(-Math.pow((y - H / 2f) / (H / 4f), 2));
            for (int x = 0; x < W; x++) {
                int i = y * W + x;
                boolean checker = ((x + y) & 1) == 0;
                // void with a radial glow, brightest in the centre, breathing with the phase and
                // dithered by a checkerboard
                double ex = (x + 0.5 - W / 2f) / (W / 2f - 1), ey = (y + 0.5 - H / 2f) / 13.0;
                // The sine shrinks e by up to 5%, enlarging the glow through the first half of the
                // loop, and the checkerboard adds ±0.04 to dither the ring edges.
                double e = Math.sqrt(ex * ex + ey * ey) * (1 - 0.05 * Math.sin(phase)) + (checker ? 0.04 : -0.04);
                // Levels index GLOW: e under 0.42 gives 4, the brightest void, and e of 1 or more
                // gives 0, plain void.
                int lv = e < 0.42 ? 4 : e < 0.62 ? 3 : e < 0.82 ? 2 : e < 1 ? 1 : 0;
                // crack: white-hot core, bright halo, jagged rim
                double dc = d.crackDist[i];
                // Core cells are 7, the halo 6 within one cell and 5 within 1.5; the outer rim
                // scales with span and its last ring is checkerboarded.
                int cl = d.crackCore[i] ? 7 : dc <= 1.0 ? 6 : dc <= 1.5 ? 5 : dc <= 2.25 * span ? 3 : (dc <= 2.9 * span && checker) ? 2 : 0;
                // branches: a dimmer glow than the core
                double db = d.branchDist[i];
                // A distance under 0.01 means the cell lies on a branch.
                int bl = db < 0.01 ? 5 : db <= 1.0 ? 3 : (db <= 1.5 && checker) ? 2 : 0;
                // energy SPILLS into the enclosed void (the bowl of the R glows too)
                level[i] = d.enclosed[i] ? 4 : Math.max(lv, Math.max(cl, bl));
                // no trails inside the enclosed void
                if (d.enclosed[i]) cl = 0;
                // Level 0 takes the banded VOID colour rather than a GLOW entry.
                px[i] = level[i] == 0 ? VOID[band(x, y)] : GLOW[level[i]];
                // twin white energy trails flowing down the crack
                if (cl >= 6) for (int k = 0; k < 2; k++) {
                    // Each trail head moves from row -6 to row 38 over the loop, starting and
                    // ending off the panel, and k adds half a loop; at t 0.25 the heads are at
                    // rows 5 and 27.
                    double py = ((t + k * 0.5) % 1 * (H + 12)) - 6;
                    double dist = Math.abs(y - py);
                    if (dist <= 1) px[i] = cl == 7 ? 0xFFFFFFFF : 0xFFFF9BEF;
                    else if (dist <= 2.5 && cl == 6) px[i] = 0xFFF070E8;
                }
            }
        }
        // stars twinkle on their own clocks
        for (int s = 0; s < STARS.length; s++) {
            int x = STARS[s][0], y = STARS[s][1], i = y * W + x;
            // Stars show only on dark void, level 0 or 1, and never on letter or rim cells.
            if (level[i] > 1 || d.glyph[i] || d.outline[i]) continue;
            // Even stars cycle once per loop and odd ones twice, with s * 1.7 staggering them.
            double b = 0.5 + 0.5 * Math.cos(t * (Math.PI * 2) * (1 + s % 2) + s * 1.7);
            if (b > 0.90) { // peak: a 4-point twinkle (center + arms)
                px[i] = 0xFFFFFFFF;
                var arms = new int[][]{{x - 1, y}, {x + 1, y}, {x, y - 1}, {x, y + 1}};
                for (int[] a : arms) if (a[0] >= 0 && a[1] >= 0 && a[0] < W && a[1] < H && level[a[1] * W + a[0]] <= 1) px[a[1] * W + a[0]] = 0xFF8F7AE0;
            } else if (b > 0.55) px[i] = 0xFFD9CCFF;
            else if (b > 0.25) px[i] = 0xFF6A58AE;
        }
        // shards, the brightest ones glinting white now and then
        for (int[] sh : SHARDS) {
            // sh[2] picks the shade column and sh[3] the colour row of SHARD_COLORS.
            int c = SHARD_COLORS[sh[3]][sh[2]];
            // Only the lightest shade glints, while the sine, offset by the shard's position, is
            // above 0.93.
            if (sh[2] == 0 && Math.sin(t * (Math.PI * 2) + sh[0] * 0.9 + sh[1] * 0.4) > 0.93) c = 0xFFFFFFFF;
            px[sh[1] * W + sh[0]] = c;
        }
        // the letterform: top highlight + side shading, white specular sweeping it during the first 30% of the loop
        float sweep = t < 0.30f ? -4f + (t / 0.30f) * 26f : -100f;
        for (int y = 0; y < H; y++) for (int x = 0; x < W; x++) {
            int i = y * W + x;
            // Painted last, the rim and letter cover any stars, shards or trails under them.
            if (d.outline[i]) px[i] = OUTLINE;
            else if (d.glyph[i]) {
                // glyphRow / ROWS_PER_STEP turns the 16 rows into steps 0-7, so the gradient changes every two
                // rows.
                int c = ColorUtil.lerp(R_TOP, R_BOTTOM, (d.glyphRow[i] / ROWS_PER_STEP) / 7f);
                // bevel by region: top scanline = hot white edge, bottom = cool undershadow, sides shade
                boolean up = y > 0 && d.glyph[i - W], down = y < H - 1 && d.glyph[i + W];
                boolean left = x > 0 && d.glyph[i - 1], right = x < W - 1 && d.glyph[i + 1];
                // The checks run in priority order: an exposed top wins over bottom, then right,
                // then left.
                if (!up) c = ColorUtil.lerp(c, WHITE, 0.42f);
                else if (!down) c = ColorUtil.lerp(c, R_SHADE, 0.32f);
                else if (!right) c = ColorUtil.lerp(c, R_SHADE, 0.16f);
                else if (!left) c = ColorUtil.lerp(c, WHITE, 0.12f);
                // specular sweep across the whole mark
                double k = Math.abs(x + (y - H / 2) * 0.5 - sweep);
                if (k < 0.9) c = ColorUtil.lerp(c, WHITE, 0.6f);
                else if (k < 1.8) c = ColorUtil.lerp(c, WHITE, 0.25f);
                px[i] = c;
            }
        }
        return px;
    }

    // {x, y, shade, colour row}
    private static final int[][] SHARDS = {
        {5, 1, 0, 0}, {4, 2, 1, 0}, {5, 2, 0, 0}, {4, 3, 1, 0}, {5, 3, 2, 0}, {4, 4, 2, 0},
        {18, 15, 0, 1}, {17, 16, 1, 1}, {18, 16, 1, 1}, {17, 17, 2, 1},
        {2, 15, 0, 2}, {1, 16, 1, 2}, {2, 16, 1, 2}, {1, 17, 2, 2},
        {16, 26, 0, 0}, {17, 26, 1, 0}, {16, 27, 1, 0}, {15, 28, 2, 0}};
    // rows: cyan, violet, pink; each light to dark
    private static final int[][] SHARD_COLORS = {
        {0xFFC4FBFF, 0xFF2ED3F0, 0xFF0F6F92},
        {0xFFEBDDFF, 0xFFA77BFA, 0xFF5B2DB0},
        {0xFFFFD9F7, 0xFFF06ACB, 0xFF962579}};
}
