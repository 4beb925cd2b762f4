/* Stand-in for net.minecraft.client.renderer.GLAllocation of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer;

public class GLAllocation {
    public static void func_74523_b(int p0) {}
    public static int func_74526_a(int p0) { return 0; }
}
