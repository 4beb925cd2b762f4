/* Stand-in for net.minecraft.util.MathHelper of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

public class MathHelper {
    public static float func_76126_a(float p0) { return 0f; }
    public static float func_76131_a(float p0, float p1, float p2) { return 0f; }
    public static float func_76134_b(float p0) { return 0f; }
}
