/* Stand-in for net.minecraft.client.resources.I18n of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.resources;

public class I18n {
    public static String func_135052_a(String p0, Object... p1) { return null; }
}
