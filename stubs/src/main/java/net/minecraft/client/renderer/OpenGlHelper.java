/* Stand-in for net.minecraft.client.renderer.OpenGlHelper of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer;

public class OpenGlHelper {
    public static boolean func_148822_b() { return false; }
}
