/* Stand-in for net.minecraft.client.renderer.GlStateManager of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

/** GL state calls: capabilities and matrices go to GL11, which keeps them; the rest do nothing. */
public class GlStateManager {
    /** disableBlend. */
    public static void func_179084_k() { GL11.glDisable(GL11.GL_BLEND); }
    /** enableCull. */
    public static void func_179089_o() { GL11.glEnable(GL11.GL_CULL_FACE); }
    /** disableTexture2D. */
    public static void func_179090_x() { GL11.glDisable(GL11.GL_TEXTURE_2D); }
    /** enableRescaleNormal. */
    public static void func_179091_B() { GL11.glEnable(GL11.GL_RESCALE_NORMAL); }
    public static void func_179092_a(int p0, float p1) {}
    /** pushMatrix. */
    public static void func_179094_E() { GL11.glPushMatrix(); }
    /** disableDepth. */
    public static void func_179097_i() { GL11.glDisable(GL11.GL_DEPTH_TEST); }
    /** enableTexture2D. */
    public static void func_179098_w() { GL11.glEnable(GL11.GL_TEXTURE_2D); }
    /** disableRescaleNormal. */
    public static void func_179101_C() { GL11.glDisable(GL11.GL_RESCALE_NORMAL); }
    public static void func_179103_j(int p0) {}
    /** disableFog. */
    public static void func_179106_n() { GL11.glDisable(GL11.GL_FOG); }
    /** translate. */
    public static void func_179109_b(float x, float y, float z) { GL11.glTranslatef(x, y, z); }
    public static void func_179112_b(int p0, int p1) {}
    /** rotate by angle degrees about (x, y, z). */
    public static void func_179114_b(float angle, float x, float y, float z) { GL11.glRotatef(angle, x, y, z); }
    /** disableAlpha. */
    public static void func_179118_c() { GL11.glDisable(GL11.GL_ALPHA_TEST); }
    public static void func_179120_a(int p0, int p1, int p2, int p3) {}
    /** popMatrix. */
    public static void func_179121_F() { GL11.glPopMatrix(); }
    public static void func_179124_c(float p0, float p1, float p2) {}
    /** enableDepth. */
    public static void func_179126_j() { GL11.glEnable(GL11.GL_DEPTH_TEST); }
    /** enableFog. */
    public static void func_179127_m() { GL11.glEnable(GL11.GL_FOG); }
    /** disableCull. */
    public static void func_179129_p() { GL11.glDisable(GL11.GL_CULL_FACE); }
    public static void func_179131_c(float p0, float p1, float p2, float p3) {}
    public static void func_179132_a(boolean p0) {}
    /** translate (double). */
    public static void func_179137_b(double x, double y, double z) { GL11.glTranslatef((float) x, (float) y, (float) z); }
    /** scale (double). */
    public static void func_179139_a(double x, double y, double z) { GL11.glScalef((float) x, (float) y, (float) z); }
    /** disableLighting. */
    public static void func_179140_f() { GL11.glDisable(GL11.GL_LIGHTING); }
    /** enableAlpha. */
    public static void func_179141_d() { GL11.glEnable(GL11.GL_ALPHA_TEST); }
    public static void func_179143_c(int p0) {}
    public static void func_179144_i(int p0) {}
    /** enableLighting. */
    public static void func_179145_e() { GL11.glEnable(GL11.GL_LIGHTING); }
    /** enableBlend. */
    public static void func_179147_l() { GL11.glEnable(GL11.GL_BLEND); }
    public static void func_179148_o(int p0) {}
    /** scale. */
    public static void func_179152_a(float x, float y, float z) { GL11.glScalef(x, y, z); }
}
