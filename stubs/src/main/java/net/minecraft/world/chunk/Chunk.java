/* Stand-in for net.minecraft.world.chunk.Chunk of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.util.BlockPos;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.World;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

/** Sixteen block sections of a 16x256x16 column. */
public class Chunk {
    private final int x;
    private final int z;
    private final World world;
    private final ExtendedBlockStorage[] storageArrays = new ExtendedBlockStorage[16];

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World func_177412_p() {
        return world;
    }

    public ExtendedBlockStorage[] func_76587_i() {
        return storageArrays;
    }

    public ChunkCoordIntPair func_76632_l() {
        return new ChunkCoordIntPair(x, z);
    }

    public IBlockState func_177435_g(BlockPos pos) {
        ExtendedBlockStorage section = storageArrays[pos.func_177956_o() >> 4];
        if (section == null) return Blocks.field_150350_a.func_176223_P();
        return section.func_177485_a(pos.func_177958_n() & 15, pos.func_177956_o() & 15, pos.func_177952_p() & 15);
    }

    /** Sets the state at pos; returns the old state, or null when it was already that state. */
    public IBlockState func_177436_a(BlockPos pos, IBlockState state) {
        IBlockState old = func_177435_g(pos);
        if (old == state) return null;
        int y = pos.func_177956_o();
        if (storageArrays[y >> 4] == null) storageArrays[y >> 4] = new ExtendedBlockStorage(y >> 4 << 4);
        storageArrays[y >> 4].func_177484_a(pos.func_177958_n() & 15, y & 15, pos.func_177952_p() & 15, state);
        return old;
    }

    /**
     * Fills the sections from a chunk data packet: for each section set in the mask, 4096 block
     * chars of two little-endian bytes each, one section after another. With groundUp, the sections
     * left out of the mask are cleared.
     */
    public void func_177439_a(byte[] data, int sectionMask, boolean groundUp) {
        int i = 0;
        for (int s = 0; s < storageArrays.length; s++) {
            if ((sectionMask & 1 << s) != 0) {
                if (storageArrays[s] == null) storageArrays[s] = new ExtendedBlockStorage(s << 4);
                char[] blocks = storageArrays[s].func_177487_g();
                for (int k = 0; k < blocks.length; k++, i += 2) {
                    blocks[k] = (char) ((data[i + 1] & 255) << 8 | data[i] & 255);
                }
                storageArrays[s].func_76672_e();
            } else if (groundUp) {
                storageArrays[s] = null;
            }
        }
    }
}
