/* Stand-in for net.minecraft.world.chunk.storage.ExtendedBlockStorage of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world.chunk.storage;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;

/** A 16x16x16 section of block ids. */
public class ExtendedBlockStorage {
    private final int yBase;
    /** One char per block, id << 4 | meta, indexed y << 8 | z << 4 | x. */
    private final char[] data = new char[4096];
    private int blockRefCount;

    public ExtendedBlockStorage(int yBase) {
        this.yBase = yBase;
    }

    public IBlockState func_177485_a(int x, int y, int z) {
        return Block.func_149729_e(data[y << 8 | z << 4 | x] >> 4).func_176223_P();
    }

    public void func_177484_a(int x, int y, int z, IBlockState state) {
        int i = y << 8 | z << 4 | x;
        if (data[i] >> 4 != 0) blockRefCount--;
        data[i] = (char) (Block.func_149682_b(state.func_177230_c()) << 4);
        if (data[i] >> 4 != 0) blockRefCount++;
    }

    /** Recounts the non-air blocks. */
    public void func_76672_e() {
        blockRefCount = 0;
        for (char c : data) {
            if (c >> 4 != 0) blockRefCount++;
        }
    }

    public char[] func_177487_g() {
        return data;
    }

    public int func_76662_d() {
        return yBase;
    }

    /** True when the section holds only air. */
    public boolean func_76663_a() {
        return blockRefCount == 0;
    }
}
