/* Stand-in for net.minecraft.client.renderer.WorldRenderer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class WorldRenderer {
    public WorldRenderer func_181662_b(double p0, double p1, double p2) { return null; }
    public WorldRenderer func_181663_c(float p0, float p1, float p2) { return null; }
    public WorldRenderer func_181666_a(float p0, float p1, float p2, float p3) { return null; }
    public void func_181668_a(int p0, VertexFormat p1) {}
    public WorldRenderer func_181669_b(int p0, int p1, int p2, int p3) { return null; }
    public WorldRenderer func_181673_a(double p0, double p1) { return null; }
    public void func_181675_d() {}
}
