/*
 * Scores chunks by summing per-id points over the block ids in their storage sections, keeps those
 * at or above the threshold in a map per dimension, and announces each newly found one by chat,
 * sound and an appended per-host log file. A chunk reaches scan when it loads, when the module
 * becomes active (a sweep around the player), or after a point-bearing block changes, in which
 * case its coordinates wait in changed until the next twentieth tick. onRenderWorld then draws a
 * fill, an outline and a label for each stored base within the marker distance of the camera.
 * Disabling clears all state, and leaving a world always clears the queue.
 */
package dev.rift.client.module.impl;

import dev.rift.client.RiftClient;
import dev.rift.client.feature.worldtools.WorldTools;
import dev.rift.client.module.WorldToolModule;
import dev.rift.client.render.WorldDraw;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.ColorSetting;
import dev.rift.client.setting.NumberSetting;
import dev.rift.client.util.ColorUtil;
import dev.rift.client.util.Folders;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Vec3;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import org.lwjgl.opengl.GL11;

/**
 * Finds chunks that look like somebody's base.
 *
 * <p>Every chunk that loads or changes gets scored by the player-made blocks in it -
 * a chest is a point, a hopper two, an ender chest four, a beacon eight - and the
 * chunks that reach the threshold are drawn as boxes and reported with what was seen
 * there, optionally also written to a log file.
 *
 * <p>Villages are made of many of the same blocks, so a low threshold marks them too.
 */
public class BaseFinderModule extends WorldToolModule {

    /**
     * Ids scan treats specially: only bed heads count, portal blocks are skipped in dimension -1,
     * and portal and slime blocks score once per chunk however many there are.
     */
    private static final int BED = 26;
    private static final int PORTAL = 90;
    private static final int SLIME = 165;

    /** Score per block id. */
    private static final int[] POINTS = new int[256];

    static {
        // Ids not listed keep 0, and both scan and onBlockUpdate ignore zero-point ids; no id
        // appears in two lists, so the call order does not matter.
        points(2, 63, 68, 84, 144, 145, 149, 150, 151, 154, SLIME, 178);
        points(3, PORTAL, 116);
        points(4, 130);
        points(8, 138);
        points(1, 23, BED, 54, 61, 62, 117, 146, 158, 176, 177);
    }

    /**
     * Every id must be below 256 or the array store throws while the class initialises.
     */
    private static void points(int points, int... ids) {
        for (int id : ids) POINTS[id] = points;
    }

    /** One suspicious chunk. */
    private static final class Base {
        final ChunkCoordIntPair pos;
        /**
         * Set by the latest qualifying scan; a rescan that falls below the threshold returns early
         * and leaves the old value.
         */
        int score;
        /**
         * Mean height of the counted blocks, used as the label height and the vertical centre of
         * the box.
         */
        double y;

        Base(ChunkCoordIntPair pos) { this.pos = pos; }

        /**
         * Block coordinate of the chunk's centre column: chunk 3 gives 3*16+8 = 56, chunk -1 gives
         * -8.
         */
        int x() { return pos.field_77276_a * 16 + 8; }
        int z() { return pos.field_77275_b * 16 + 8; }
    }

    private final NumberSetting threshold;
    private final ColorSetting color;
    private final BooleanSetting chat;
    private final BooleanSetting sound;
    private final BooleanSetting log;
    private final NumberSetting range;

    /** Per dimension, so the nether does not mark the overworld's bases. */
    private final Map<Integer, Map<ChunkCoordIntPair, Base>> byWorld = new HashMap<>();
    /** Chunks where a block that matters changed, rescanned every 20 ticks. */
    private final Set<ChunkCoordIntPair> changed = new HashSet<>();
    /**
     * Incremented on every tick end, even while inactive; only its value modulo 20 is used.
     */
    private int ticks;

    public BaseFinderModule() {
        super("basefinder", "Base Finder",
                "Spots chunks that look like somebody's base as they load. Only in singleplayer and on servers you allow.",
                "\u2302");

        // A chunk qualifies when its integer score is at least this value, e.g. twelve chests or
        // three ender chests at the default 12.
        threshold = add(new NumberSetting("threshold", "Base Score",
                "How much player-made stuff makes a chunk a base. Lower finds more, but villages too. "
                        + "Chests count 1, hoppers 2, ender chests 4, beacons 8.", 12.0, 4.0, 40.0, 1.0));
        color = add(new ColorSetting("color", "Color", "Colour bases are marked with.", 0xFFFFA63B));
        // Compared horizontally only: onRenderWorld tests dx*dx + dz*dz against its square, so
        // height difference is ignored.
        range = add(new NumberSetting("range", "Marker Distance", "How far away bases stay marked.",
                512.0, 64.0, 4096.0, 64.0));
        range.format(v -> (int) Math.round(v) + " blocks");
        chat = add(new BooleanSetting("chat", "Chat Message", "Say where a base is when one is found.", true));
        sound = add(new BooleanSetting("sound", "Sound", "Play a sound when a base is found.", true));
        log = add(new BooleanSetting("log", "Save To File",
                "Write every base to config/riftclient/basefinder.", true));
    }

    /**
     * Creates the dimension's map on first use; it reads mc.field_71441_e with no null check, so
     * callers must run while it is set, which count checks explicitly.
     */
    private Map<ChunkCoordIntPair, Base> bases() {
        return byWorld.computeIfAbsent(mc.field_71441_e.field_73011_w.func_177502_q(), k -> new HashMap<>());
    }

    /** Bases found in this dimension. */
    public int count() {
        return mc.field_71441_e == null ? 0 : bases().size();
    }

    @Override
    protected void onActive() {
        // Chunks already loaded fire no load event, so scan everything within render distance
        if (mc.field_71439_g == null) return;
        int r = mc.field_71474_y.field_151451_c + 1;
        for (int x = mc.field_71439_g.field_70176_ah - r; x <= mc.field_71439_g.field_70176_ah + r; x++)
            for (int z = mc.field_71439_g.field_70164_aj - r; z <= mc.field_71439_g.field_70164_aj + r; z++)
                scan(mc.field_71441_e.func_72964_e(x, z));
    }

    @Override
    protected void onDisable() {
        // Drops every dimension's bases, so after re-enabling, found chunks are reported as new
        // again.
        byWorld.clear();
        changed.clear();
    }

    @Override
    public void onWorldLeave() {
        // Queued coordinates belong to the world being left; bases survive a change of dimension
        // and are only cleared once mc.field_71441_e is null.
        changed.clear();
        if (mc.field_71441_e == null) byWorld.clear();
    }

    @Override
    public void onChunkLoad(Chunk chunk) {
        // Chunks that load while inactive are not scanned here; onActive's sweep picks up those
        // still in range.
        if (active()) scan(chunk);
    }

    @Override
    public void onBlockUpdate(BlockPos pos, IBlockState newState) {
        // Only the new state is checked, so placing a point-bearing block queues its chunk but
        // breaking one into a zero-point block does not. The shift by 4 floors, so block x = -1
        // maps to chunk -1.
        int id = Block.func_149682_b(newState.func_177230_c());
        if (id >= 0 && id < 256 && POINTS[id] > 0 && active())
            changed.add(new ChunkCoordIntPair(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4));
    }

    @Override
    public void onTickEnd() {
        super.onTickEnd();
        // Many updates in one chunk within the window collapse into one rescan; the set is cleared
        // even when inactive so entries do not carry over.
        if (++ticks % 20 != 0 || changed.isEmpty()) return;
        if (active()) for (ChunkCoordIntPair c : changed) scan(mc.field_71441_e.func_72964_e(c.field_77276_a, c.field_77275_b));
        changed.clear();
    }

    /** Scores one chunk from the raw block ids in its storage. */
    private void scan(Chunk chunk) {
        // counts records every sighting per id, including repeat portal and slime blocks that add
        // no score, and is passed to report.
        int score = 0;
        double ySum = 0;
        int placed = 0;
        int[] counts = new int[256];
        boolean nether = mc.field_71441_e.field_73011_w.func_177502_q() == -1;

        for (ExtendedBlockStorage section : chunk.func_76587_i()) {
            // Absent or empty sections hold nothing to score.
            if (section == null || section.func_76663_a()) continue;
            char[] data = section.func_177487_g();
            for (int i = 0; i < data.length; i++) {
                // The id sits above the low four bits, which hold the state data the bed check
                // reads.
                int id = data[i] >> 4;
                // Ids of 256 or more would overrun POINTS and counts, so they are dropped with the
                // zero-point ids.
                if (id >= 256 || POINTS[id] == 0) continue;
                if (id == BED && (data[i] & 8) == 0) continue;  // only the head half of a bed counts

                // Portal blocks in the nether are not counted
                if (id == PORTAL && nether) continue;

                // Portal and slime blocks count only once per chunk
                if (counts[id]++ > 0 && (id == PORTAL || id == SLIME)) continue;

                // Example: two chests and a hopper give 1+1+2 = 4 with placed = 3.
                score += POINTS[id];
                placed++;
                // Adds the section's base value plus i >> 8 as this block's height, so ySum /
                // placed is the mean height of the counted blocks.
                ySum += section.func_76662_d() + (i >> 8);
            }
        }

        // Stored bases are never removed here, so one that drops below the threshold stays marked
        // with its last qualifying score.
        if (score < threshold.get().doubleValue()) return;
        Map<ChunkCoordIntPair, Base> bases = bases();
        ChunkCoordIntPair key = chunk.func_76632_l();
        Base base = bases.get(key);
        boolean isNew = base == null;
        // Only a first sighting is reported; later rescans refresh score and height silently.
        if (isNew) bases.put(key, base = new Base(key));
        base.score = score;
        // Math.max avoids dividing by zero, though a score of at least the minimum threshold of 4
        // already implies placed is at least 1.
        base.y = ySum / Math.max(1, placed);
        if (isNew) report(base, counts);
    }

    /** A base that is new, not one found twice. Says what was seen and where it is. */
    private void report(Base base, int[] counts) {
        // The TreeMap merges ids that share a display name and keeps ties alphabetical, since the
        // later sort is stable; portal and slime show 1 to match how they were scored.
        Map<String, Integer> what = new TreeMap<>();
        for (int id = 0; id < counts.length; id++)
            if (counts[id] > 0) what.merge(Block.func_149729_e(id).func_149732_F(), id == PORTAL || id == SLIME ? 1 : counts[id], Integer::sum);
        List<Map.Entry<String, Integer>> top = new ArrayList<>(what.entrySet());
        top.sort((a, b) -> b.getValue() - a.getValue());
        StringBuilder found = new StringBuilder();
        // Keeps at most the four largest entries, giving text such as "3x A, 1x B".
        for (Map.Entry<String, Integer> e : top.subList(0, Math.min(4, top.size())))
            found.append(found.length() == 0 ? "" : ", ").append(e.getValue()).append("x ").append(e.getKey());

        int y = (int) Math.round(base.y);
        // Locale.ROOT keeps the lowercasing independent of the user's default locale.
        String dimension = mc.field_71441_e.field_73011_w.func_80007_l().toLowerCase(Locale.ROOT);
        RiftClient.LOG.info("Base Finder: base at {} {} {} in {} (score {}: {})", base.x(), y, base.z(), dimension, base.score, found);
        if (chat.isOn()) WorldTools.say("Possible base at \u00a7e" + base.x() + " " + y + " " + base.z()
                + "\u00a7r \u00a77(score " + base.score + ": " + found + ")");
        if (sound.isOn()) mc.func_147118_V().func_147682_a(PositionedSoundRecord.func_147674_a(new ResourceLocation("random.orb"), 0.6f));
        if (log.isOn()) {
            String line = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                    + "  " + dimension + "  x=" + base.x() + " y=" + y + " z=" + base.z()
                    + "  score " + base.score + "  " + found + System.lineSeparator();
            // One file per server
            File file = new File(Folders.dir("basefinder"), WorldTools.host().replaceAll("[^a-z0-9.\\-]", "_") + ".txt");
            try {
                Files.write(file.toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (Exception e) {
                RiftClient.LOG.warn("Could not save the base to " + file, e);
            }
        }
    }

    @Override
    public void onRenderWorld(float partialTicks) {
        if (!active() || bases().isEmpty()) return;
        Vec3 cam = WorldDraw.camera();
        // Compares squared distances to avoid a square root: 512 blocks allows dx*dx + dz*dz up to
        // 262144.
        double max = range.get().doubleValue() * range.get().doubleValue();
        List<Base> shown = new ArrayList<>();
        for (Base b : bases().values()) {
            double dx = b.x() - cam.field_72450_a, dz = b.z() - cam.field_72449_c;
            if (dx * dx + dz * dz <= max) shown.add(b);
        }
        if (shown.isEmpty()) return;
        int c = color.getColor();
        WorldDraw.begin();

        // Fills in one batch, then outlines, then labels
        WorldRenderer wr = WorldDraw.beginQuads();
        // Fill alpha is a twelfth of the colour's alpha, so 0xFF gives 255 / 12 = 21 with integer
        // division.
        for (Base b : shown) WorldDraw.fill(wr, box(b, cam), ColorUtil.withAlpha(c, ColorUtil.alpha(c) / 12));
        WorldDraw.draw();
        GL11.glLineWidth(2);
        for (Base b : shown) WorldDraw.outline(box(b, cam), c);
        for (Base b : shown) {
            // The label sits at the chunk centre and mean height in camera-relative coordinates,
            // and its length is the distance shown after the score.
            Vec3 at = new Vec3(b.x() - cam.field_72450_a, b.y - cam.field_72448_b, b.z() - cam.field_72449_c);
            WorldDraw.label("\u00a76Base \u00a7f" + b.score + " - " + Math.round(at.func_72433_c()) + "m", at, 1.0f, 0x60000000);
        }
        WorldDraw.end();
    }

    /** A 16x32x16 box over the chunk around its average block height, relative to the camera. */
    private static AxisAlignedBB box(Base b, Vec3 cam) {
        // Spans the chunk's 16 columns from its corner at chunk*16 and 16 blocks either side of
        // the mean height: y = 64 gives 48 to 80.
        double x = b.pos.field_77276_a * 16 - cam.field_72450_a, y = b.y - cam.field_72448_b, z = b.pos.field_77275_b * 16 - cam.field_72449_c;
        return new AxisAlignedBB(x, y - 16, z, x + 16, y + 16, z + 16);
    }
}
