/* Stand-in for net.minecraft.tileentity.TileEntity of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.tileentity;

public class TileEntity {
    public double func_145835_a(double p0, double p1, double p2) { return 0.0; }
}
