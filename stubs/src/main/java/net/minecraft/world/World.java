/* Stand-in for net.minecraft.world.World of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world;

import java.util.List;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockPos;
import net.minecraft.util.Vec3;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.Chunk;

public class World {
    public List<Entity> field_72996_f;
    public WorldProvider field_73011_w;
    public boolean func_175656_a(BlockPos p0, IBlockState p1) { return false; }
    public boolean func_175698_g(BlockPos p0) { return false; }
    public WorldBorder func_175723_af() { return null; }
    public IBlockState func_180495_p(BlockPos p0) { return null; }
    public float func_72819_i(float p0) { return 0f; }
    public long func_72820_D() { return 0; }
    public float func_72826_c(float p0) { return 0f; }
    public Vec3 func_72833_a(Entity p0, float p1) { return null; }
    public boolean func_72838_d(Entity p0) { return false; }
    public int func_72853_d() { return 0; }
    public float func_72867_j(float p0) { return 0f; }
    public float func_72880_h(float p0) { return 0f; }
    public double func_72919_O() { return 0.0; }
    public float func_72929_e(float p0) { return 0f; }
    public Chunk func_72964_e(int p0, int p1) { return null; }
}
