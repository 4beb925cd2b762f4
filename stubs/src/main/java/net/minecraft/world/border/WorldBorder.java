/* Stand-in for net.minecraft.world.border.WorldBorder of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world.border;

import net.minecraft.util.BlockPos;

public class WorldBorder {
    public double centerX;
    public double centerZ;
    /** Side length of the square border; vanilla's default. */
    public double diameter = 6.0E7;

    /** Whether the block at pos lies at least partly inside the border. */
    public boolean func_177746_a(BlockPos pos) {
        double half = diameter / 2;
        return pos.func_177958_n() + 1 > centerX - half && pos.func_177958_n() < centerX + half
                && pos.func_177952_p() + 1 > centerZ - half && pos.func_177952_p() < centerZ + half;
    }
}
