/* Stand-in for net.minecraft.client.renderer.WorldRenderer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

/** Builds vertices for the Tessellator; each call returns the builder and stores nothing. */
public class WorldRenderer {
    /** pos */
    public WorldRenderer func_181662_b(double x, double y, double z) { return this; }
    /** normal */
    public WorldRenderer func_181663_c(float x, float y, float z) { return this; }
    /** color (float) */
    public WorldRenderer func_181666_a(float r, float g, float b, float a) { return this; }
    /** begin */
    public void func_181668_a(int mode, VertexFormat format) {}
    /** color (int) */
    public WorldRenderer func_181669_b(int r, int g, int b, int a) { return this; }
    /** tex */
    public WorldRenderer func_181673_a(double u, double v) { return this; }
    /** endVertex */
    public void func_181675_d() {}
}
