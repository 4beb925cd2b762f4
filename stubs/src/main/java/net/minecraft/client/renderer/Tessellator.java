/* Stand-in for net.minecraft.client.renderer.Tessellator of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer;

public class Tessellator {
    public static Tessellator func_178181_a() { return null; }
    public WorldRenderer func_178180_c() { return null; }
    public void func_78381_a() {}
}
