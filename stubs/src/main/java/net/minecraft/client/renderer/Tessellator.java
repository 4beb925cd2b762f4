/* Stand-in for net.minecraft.client.renderer.Tessellator of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer;

/** The shared vertex buffer; drawing draws nothing. */
public class Tessellator {
    private static final Tessellator INSTANCE = new Tessellator();
    private final WorldRenderer worldRenderer = new WorldRenderer();

    /** getInstance. */
    public static Tessellator func_178181_a() { return INSTANCE; }

    /** getWorldRenderer. */
    public WorldRenderer func_178180_c() { return worldRenderer; }

    /** draw. */
    public void func_78381_a() {}
}
