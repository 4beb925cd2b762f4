/* Stand-in for net.minecraft.block.Block of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;

public class Block {
    public static int func_149682_b(Block p0) { return 0; }
    public static Block func_149729_e(int p0) { return null; }
    public Material func_149688_o() { return null; }
    public String func_149732_F() { return null; }
    public IBlockState func_176223_P() { return null; }
    public AxisAlignedBB func_180646_a(World p0, BlockPos p1) { return null; }
    public void func_180654_a(World p0, BlockPos p1) {}
}
