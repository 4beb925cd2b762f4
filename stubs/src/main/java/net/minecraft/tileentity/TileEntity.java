/* Stand-in for net.minecraft.tileentity.TileEntity of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.tileentity;

import net.minecraft.util.BlockPos;

public class TileEntity {
    public BlockPos field_174879_c = new BlockPos(0, 0, 0);

    /** Squared distance from the point to the centre of the tile entity's block. */
    public double func_145835_a(double x, double y, double z) {
        double dx = field_174879_c.func_177958_n() + 0.5 - x;
        double dy = field_174879_c.func_177956_o() + 0.5 - y;
        double dz = field_174879_c.func_177952_p() + 0.5 - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
