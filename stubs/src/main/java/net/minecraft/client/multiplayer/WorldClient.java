/* Stand-in for net.minecraft.client.multiplayer.WorldClient of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.multiplayer;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;

public class WorldClient extends World {
    public WorldClient(WorldSettings settings, int dimension) {
        super(settings, dimension);
    }

    /** Drops the entities that have died from the loaded list. */
    public void func_72882_A() {
        field_72996_f.removeIf(e -> e.field_70128_L);
    }

    /** A block change from the server (ASM target of the client's block-update hook). */
    public boolean func_180503_b(BlockPos pos, IBlockState state) {
        return func_175656_a(pos, state);
    }
}
