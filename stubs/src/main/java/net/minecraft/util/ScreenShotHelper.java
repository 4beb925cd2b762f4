/* Stand-in for net.minecraft.util.ScreenShotHelper of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

import java.io.File;
import net.minecraft.client.shader.Framebuffer;

public class ScreenShotHelper {
    public static IChatComponent func_148259_a(File p0, String p1, int p2, int p3, Framebuffer p4) { return null; }
}
