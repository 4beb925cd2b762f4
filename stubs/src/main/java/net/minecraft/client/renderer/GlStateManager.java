/* Stand-in for net.minecraft.client.renderer.GlStateManager of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer;

public class GlStateManager {
    public static void func_179084_k() {}
    public static void func_179089_o() {}
    public static void func_179090_x() {}
    public static void func_179091_B() {}
    public static void func_179092_a(int p0, float p1) {}
    public static void func_179094_E() {}
    public static void func_179097_i() {}
    public static void func_179098_w() {}
    public static void func_179101_C() {}
    public static void func_179103_j(int p0) {}
    public static void func_179106_n() {}
    public static void func_179109_b(float p0, float p1, float p2) {}
    public static void func_179112_b(int p0, int p1) {}
    public static void func_179114_b(float p0, float p1, float p2, float p3) {}
    public static void func_179118_c() {}
    public static void func_179120_a(int p0, int p1, int p2, int p3) {}
    public static void func_179121_F() {}
    public static void func_179124_c(float p0, float p1, float p2) {}
    public static void func_179126_j() {}
    public static void func_179127_m() {}
    public static void func_179129_p() {}
    public static void func_179131_c(float p0, float p1, float p2, float p3) {}
    public static void func_179132_a(boolean p0) {}
    public static void func_179137_b(double p0, double p1, double p2) {}
    public static void func_179139_a(double p0, double p1, double p2) {}
    public static void func_179140_f() {}
    public static void func_179141_d() {}
    public static void func_179143_c(int p0) {}
    public static void func_179144_i(int p0) {}
    public static void func_179145_e() {}
    public static void func_179147_l() {}
    public static void func_179148_o(int p0) {}
    public static void func_179152_a(float p0, float p1, float p2) {}
}
