/* Stand-in for net.minecraft.util.BlockPos of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class BlockPos {
    public BlockPos() {}
    public BlockPos(Entity p0) {}
    public BlockPos(int p0, int p1, int p2) {}
    public static Iterable<BlockPos> func_177980_a(BlockPos p0, BlockPos p1) { return null; }
    public int func_177952_p() { return 0; }
    public int func_177958_n() { return 0; }
    public BlockPos func_177982_a(int p0, int p1, int p2) { return null; }
}
