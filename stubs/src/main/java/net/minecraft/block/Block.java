/* Stand-in for net.minecraft.block.Block of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.block;

import java.util.function.Supplier;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityBeacon;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;

public class Block {
    /** The block registry by vanilla id; unset ids answer air, as vanilla's defaulted registry does. */
    private static final Block[] BY_ID = new Block[4096];

    static {
        register(0, "Air", Material.field_151579_a);
        register(1, "Stone", Material.field_151576_e);
        register(4, "Cobblestone", Material.field_151576_e);
        register(5, "Wood Planks", Material.field_151575_d);
        register(8, "Water", Material.field_151586_h);
        register(9, "Water", Material.field_151586_h);
        register(10, "Lava", Material.field_151587_i);
        register(11, "Lava", Material.field_151587_i);
        register(12, "Sand", Material.field_151595_p);
        register(17, "Wood", Material.field_151575_d);
        register(18, "Leaves", Material.field_151584_j);
        register(20, "Glass", Material.field_151592_s);
        register(22, "Lapis Lazuli Block", Material.field_151573_f);
        register(35, "Wool", Material.field_151580_n);
        register(37, "Flower", Material.field_151585_k);
        register(38, "Flower", Material.field_151585_k);
        register(41, "Block of Gold", Material.field_151573_f);
        register(45, "Bricks", Material.field_151576_e);
        register(46, "TNT", Material.field_151590_u);
        register(47, "Bookshelf", Material.field_151575_d);
        register(54, "Chest", Material.field_151575_d, TileEntity::new);
        register(56, "Diamond Ore", Material.field_151576_e);
        register(98, "Stone Bricks", Material.field_151576_e);
        register(116, "Enchantment Table", Material.field_151576_e, TileEntity::new);
        register(129, "Emerald Ore", Material.field_151576_e);
        register(130, "Ender Chest", Material.field_151576_e, TileEntity::new);
        register(138, "Beacon", Material.field_151592_s, TileEntityBeacon::new);
        register(154, "Hopper", Material.field_151573_f, TileEntity::new);
    }

    private final int id;
    private final String name;
    private final Material material;
    private final IBlockState defaultState = () -> this;
    /** Makes the block entity of a block that keeps one, else null. */
    private final Supplier<TileEntity> tileEntity;

    private Block(int id, String name, Material material, Supplier<TileEntity> tileEntity) {
        this.id = id;
        this.name = name;
        this.material = material;
        this.tileEntity = tileEntity;
    }

    private static void register(int id, String name, Material material) {
        register(id, name, material, null);
    }

    private static void register(int id, String name, Material material, Supplier<TileEntity> tileEntity) {
        BY_ID[id] = new Block(id, name, material, tileEntity);
    }

    /** Forge's hasTileEntity: whether the block keeps a block entity. */
    public boolean hasTileEntity(IBlockState state) {
        return tileEntity != null;
    }

    /** Forge's createTileEntity: a new block entity for the block, or null. */
    public TileEntity createTileEntity(World world, IBlockState state) {
        return tileEntity == null ? null : tileEntity.get();
    }

    /** The block's id, or -1 for null. */
    public static int func_149682_b(Block block) {
        return block == null ? -1 : block.id;
    }

    /** The block with that id; air for an id nothing is registered under. */
    public static Block func_149729_e(int id) {
        Block block = id >= 0 && id < BY_ID.length ? BY_ID[id] : null;
        return block == null ? BY_ID[0] : block;
    }

    public Material func_149688_o() {
        return material;
    }

    public String func_149732_F() {
        return name;
    }

    public IBlockState func_176223_P() {
        return defaultState;
    }

    /** The outline box of the block at pos: every stand-in block is a full cube. */
    public AxisAlignedBB func_180646_a(World world, BlockPos pos) {
        return new AxisAlignedBB(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                pos.func_177958_n() + 1, pos.func_177956_o() + 1, pos.func_177952_p() + 1);
    }

    /** Sets the bounds for the state at pos; full cubes keep theirs. */
    public void func_180654_a(World world, BlockPos pos) {
    }
}
