/* Stand-in for net.minecraft.util.Vec3 of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

public class Vec3 {
    public double field_72448_b;
    public double field_72449_c;
    public double field_72450_a;
    public Vec3() {}
    public Vec3(double p0, double p1, double p2) {}
    public double func_72433_c() { return 0.0; }
    public double func_72438_d(Vec3 p0) { return 0.0; }
}
