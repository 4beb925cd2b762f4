/* Stand-in for net.minecraft.client.renderer.OpenGlHelper of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

public class OpenGlHelper {
    /** lightmapTexUnit (GL_TEXTURE1) */
    public static int field_77476_b = 0x84C1;
    /** Forge's record of the last lightmap coordinates set. */
    public static float lastBrightnessX;
    public static float lastBrightnessY;

    /** setLightmapTextureCoords: records the lightmap coordinates, as Forge does (no GL here). */
    public static void func_77475_a(int target, float x, float y) {
        if (target == field_77476_b) {
            lastBrightnessX = x;
            lastBrightnessY = y;
        }
    }

    /** isFramebufferEnabled: the stand-in's GL takes framebuffers, so the Framebuffers option decides. */
    public static boolean func_148822_b() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc != null && mc.field_71474_y.field_151448_g;
    }
}
