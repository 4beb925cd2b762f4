/* Stand-in for net.minecraft.util.ResourceLocation of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

public class ResourceLocation {
    public ResourceLocation() {}
    public ResourceLocation(String p0) {}
    public ResourceLocation(String p0, String p1) {}
}
