/* Stand-in for net.minecraft.world.World of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.WorldInfo;

/** Blocks kept in its chunks, a list of entities, time of day and weather. */
public class World {
    public List<Entity> field_72996_f = new ArrayList<>();
    /** loadedTileEntityList: the block entities of the blocks that keep one. */
    public List<TileEntity> field_147482_g = new ArrayList<>();
    public WorldProvider field_73011_w;
    /** Rain strength last tick and now, 0..1. */
    public float field_73003_n;
    public float field_73004_o;
    /** Thunder strength last tick and now, 0..1. */
    public float field_73018_p;
    public float field_73017_q;
    /** Time of day in ticks, 24000 a day. */
    public long worldTime;
    private final WorldBorder border = new WorldBorder();
    private final Scoreboard scoreboard = new Scoreboard();
    private final WorldInfo info = new WorldInfo(this);
    private final Map<ChunkCoordIntPair, Chunk> chunks = new HashMap<>();

    public World(WorldSettings settings, int dimension) {
        field_73011_w = new WorldProvider(dimension, settings.terrainType);
    }

    /** The chunk at chunk coordinates x, z, created empty on first use. */
    public Chunk func_72964_e(int x, int z) {
        return chunks.computeIfAbsent(new ChunkCoordIntPair(x, z), k -> new Chunk(this, x, z));
    }

    /** The block state at pos; air outside the height range or where nothing is set. */
    public IBlockState func_180495_p(BlockPos pos) {
        if (pos.func_177956_o() < 0 || pos.func_177956_o() >= 256) return Blocks.field_150350_a.func_176223_P();
        return func_72964_e(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4).func_177435_g(pos);
    }

    /**
     * Sets the block state at pos; false outside the height range or when nothing changed. The old
     * block's block entity goes, and the new block's, if it keeps one, is made.
     */
    public boolean func_175656_a(BlockPos pos, IBlockState state) {
        if (pos.func_177956_o() < 0 || pos.func_177956_o() >= 256) return false;
        if (func_72964_e(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4).func_177436_a(pos, state) == null) return false;
        field_147482_g.removeIf(te -> te.field_174879_c.equals(pos));
        TileEntity te = state.func_177230_c().createTileEntity(this, state);
        if (te != null) {
            te.field_174879_c = pos;
            field_147482_g.add(te);
        }
        return true;
    }

    public boolean func_175698_g(BlockPos pos) {
        return func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
    }

    public WorldBorder func_175723_af() {
        return border;
    }

    /** getScoreboard. */
    public Scoreboard func_96441_U() {
        return scoreboard;
    }

    /** Adds the entity to the loaded list and records the chunk it stands in. */
    public boolean func_72838_d(Entity entity) {
        entity.field_70176_ah = (int) Math.floor(entity.field_70165_t / 16.0);
        entity.field_70164_aj = (int) Math.floor(entity.field_70161_v / 16.0);
        field_72996_f.add(entity);
        return true;
    }

    public WorldInfo func_72912_H() {
        return info;
    }

    public long func_72820_D() {
        return worldTime;
    }

    /** Sky angle in turns, 0 at noon. */
    public float func_72826_c(float partialTicks) {
        return field_73011_w.func_76563_a(func_72820_D(), partialTicks);
    }

    /** Sky angle in radians. */
    public float func_72929_e(float partialTicks) {
        return func_72826_c(partialTicks) * (float) Math.PI * 2.0F;
    }

    /** Moon phase 0..7, one per day. */
    public int func_72853_d() {
        return (int) (func_72820_D() / 24000L % 8L + 8L) % 8;
    }

    public float func_72867_j(float partialTicks) {
        return field_73003_n + (field_73004_o - field_73003_n) * partialTicks;
    }

    public float func_72819_i(float partialTicks) {
        return (field_73018_p + (field_73017_q - field_73018_p) * partialTicks) * func_72867_j(partialTicks);
    }

    /** Star and sun brightness, 0.2 at night to 1 at noon, dimmed by rain and thunder. */
    public float func_72880_h(float partialTicks) {
        float f = 1.0F - (MathHelper.func_76134_b(func_72826_c(partialTicks) * (float) Math.PI * 2.0F) * 2.0F + 0.2F);
        f = 1.0F - MathHelper.func_76131_a(f, 0.0F, 1.0F);
        f *= 1.0F - func_72867_j(partialTicks) * 5.0F / 16.0F;
        f *= 1.0F - func_72819_i(partialTicks) * 5.0F / 16.0F;
        return f * 0.8F + 0.2F;
    }

    /** Sky colour: a plains sky dimmed by the time of day and greyed by rain and thunder. */
    public Vec3 func_72833_a(Entity viewer, float partialTicks) {
        float light = MathHelper.func_76131_a(MathHelper.func_76134_b(func_72826_c(partialTicks) * (float) Math.PI * 2.0F) * 2.0F + 0.5F, 0.0F, 1.0F);
        float r = 0x78 / 255.0F * light;
        float g = 0xA7 / 255.0F * light;
        float b = 1.0F * light;
        float[] weather = {func_72867_j(partialTicks), func_72819_i(partialTicks)};
        float[] grey = {0.6F, 0.2F};
        for (int i = 0; i < 2; i++) {
            if (weather[i] > 0.0F) {
                float mono = (r * 0.3F + g * 0.59F + b * 0.11F) * grey[i];
                float keep = 1.0F - weather[i] * 0.75F;
                r = r * keep + mono * (1.0F - keep);
                g = g * keep + mono * (1.0F - keep);
                b = b * keep + mono * (1.0F - keep);
            }
        }
        return new Vec3(r, g, b);
    }

    /** Height of the horizon: 0 on superflat worlds, else sea level. */
    public double func_72919_O() {
        return field_73011_w.field_76577_b == WorldType.field_77138_c ? 0.0 : 63.0;
    }
}
