/* Stand-in for net.minecraft.util.AxisAlignedBB of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

public class AxisAlignedBB {
    public double field_72334_f;
    public double field_72336_d;
    public double field_72337_e;
    public double field_72338_b;
    public double field_72339_c;
    public double field_72340_a;
    public AxisAlignedBB() {}
    public AxisAlignedBB(double p0, double p1, double p2, double p3, double p4, double p5) {}
    public AxisAlignedBB func_72314_b(double p0, double p1, double p2) { return null; }
    public AxisAlignedBB func_72317_d(double p0, double p1, double p2) { return null; }
}
