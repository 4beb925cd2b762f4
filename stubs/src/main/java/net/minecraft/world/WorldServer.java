/* Stand-in for net.minecraft.world.WorldServer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockPos;

/** A world of the integrated server; its block changes and new entities reach the player's client world. */
public class WorldServer extends World {
    /** The player's client world, set when the player joins (the stand-in's connection). */
    public WorldClient client;

    public WorldServer(WorldSettings settings, int dimension) {
        super(settings, dimension);
    }

    /** Sets the block and sends the change to the client world. */
    @Override
    public boolean func_175656_a(BlockPos pos, IBlockState state) {
        if (!super.func_175656_a(pos, state)) return false;
        if (client != null) client.func_180503_b(pos, state);
        return true;
    }

    /** Adds the entity and, unless it is a player, shows it in the client world too. */
    @Override
    public boolean func_72838_d(Entity entity) {
        super.func_72838_d(entity);
        if (client != null && !(entity instanceof EntityPlayer)) client.func_72838_d(entity);
        return true;
    }
}
