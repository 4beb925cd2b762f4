/* Stand-in for net.minecraft.client.renderer.culling.Frustum of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.culling;

import net.minecraft.util.AxisAlignedBB;

public class Frustum {
    public Frustum() {}
    public boolean func_78546_a(AxisAlignedBB p0) { return false; }
    public void func_78547_a(double p0, double p1, double p2) {}
}
