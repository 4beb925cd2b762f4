/*
 * Sorts the chunks that load while the tool is active into new ones (generated just now) and old
 * ones. Freshly generated terrain still has liquids settling, so a chunk in which the client sees
 * flowing water or lava placed counts as new; any other chunk that loads counts as old. Because
 * EventDispatcher delivers a chunk's load before the block updates inside it, a chunk is first
 * recorded as old and then turned new. The chunks are kept per dimension; onRenderWorld marks those
 * within the marker distance of the camera with a flat square at the bottom of the world. Disabling
 * clears all of them, and so does leaving the world for none.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.WorldToolModule;
import dev.rift.client.render.WorldDraw;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.ColorSetting;
import dev.rift.client.setting.NumberSetting;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.init.Blocks;
import net.minecraft.util.BlockPos;
import net.minecraft.util.Vec3;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.chunk.Chunk;

/**
 * Tells chunks generated just now from chunks that existed before, which shows where other players
 * have not been yet.
 */
public class ChunkFinderModule extends WorldToolModule {

    private final ColorSetting newColor;
    private final ColorSetting oldColor;
    private final BooleanSetting showOld;
    private final NumberSetting range;

    /** Per dimension: every chunk seen, true for a new one. */
    private final Map<Integer, Map<ChunkCoordIntPair, Boolean>> byWorld = new HashMap<>();

    public ChunkFinderModule() {
        super("chunkfinder", "Chunk Finder",
                "Marks the chunks that were generated just now and the ones that existed before. "
                        + "Only in singleplayer and on servers you allow.",
                "▦");

        newColor = add(new ColorSetting("newColor", "New Chunk Color", "Colour new chunks are marked with.", 0x40F87171));
        showOld = add(new BooleanSetting("showOld", "Show Old Chunks", "Also mark the chunks that existed before.", true));
        oldColor = add(new ColorSetting("oldColor", "Old Chunk Color", "Colour old chunks are marked with.", 0x404ADE80));
        oldColor.visibleWhen(showOld::isOn);
        // Compared horizontally from the chunk's centre, as in BaseFinderModule.
        range = add(new NumberSetting("range", "Marker Distance", "How far away chunks stay marked.",
                256.0, 64.0, 1024.0, 64.0));
        range.format(v -> (int) Math.round(v) + " blocks");
    }

    /** Reads mc.field_71441_e with no null check, like BaseFinderModule.bases. */
    private Map<ChunkCoordIntPair, Boolean> chunks() {
        return byWorld.computeIfAbsent(mc.field_71441_e.field_73011_w.func_177502_q(), k -> new HashMap<>());
    }

    /** New and old chunks seen in this dimension, in that order; {0, 0} without a world. */
    public int[] counts() {
        int[] n = new int[2];
        if (mc.field_71441_e == null) return n;
        for (boolean isNew : chunks().values()) n[isNew ? 0 : 1]++;
        return n;
    }

    @Override
    protected void onDisable() {
        byWorld.clear();
    }

    @Override
    public void onWorldLeave() {
        // Chunks survive a change of dimension and are only cleared once mc.field_71441_e is null.
        if (mc.field_71441_e == null) byWorld.clear();
    }

    @Override
    public void onChunkLoad(Chunk chunk) {
        // A chunk that loads again keeps the verdict it already has.
        if (active()) chunks().putIfAbsent(chunk.func_76632_l(), false);
    }

    @Override
    public void onBlockUpdate(BlockPos pos, IBlockState newState) {
        Block b = newState.func_177230_c();
        // The shift by 4 floors, so block x = -1 is in chunk -1.
        if ((b == Blocks.field_150358_i || b == Blocks.field_150356_k) && active())
            chunks().put(new ChunkCoordIntPair(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4), true);
    }

    @Override
    public void onRenderWorld(float partialTicks) {
        if (!active()) return;
        Vec3 cam = WorldDraw.camera();
        double max = range.get().doubleValue() * range.get().doubleValue();
        WorldRenderer wr = null;
        for (Map.Entry<ChunkCoordIntPair, Boolean> e : chunks().entrySet()) {
            boolean isNew = e.getValue();
            if (!isNew && !showOld.isOn()) continue;
            // The chunk's corner relative to the camera; its centre is 8 blocks further on both axes.
            double x = e.getKey().field_77276_a * 16 - cam.field_72450_a, z = e.getKey().field_77275_b * 16 - cam.field_72449_c;
            if ((x + 8) * (x + 8) + (z + 8) * (z + 8) > max) continue;
            if (wr == null) {
                WorldDraw.begin();
                wr = WorldDraw.beginQuads();
            }
            WorldDraw.floor(wr, x, z, x + 16, z + 16, -cam.field_72448_b, isNew ? newColor.getColor() : oldColor.getColor());
        }
        if (wr == null) return;
        WorldDraw.draw();
        WorldDraw.end();
    }
}
