/* Stand-in for net.minecraft.client.renderer.texture.TextureMap of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

public class TextureMap {
    public static ResourceLocation field_110575_b;
    public void func_147633_a(int p0) {}
    public void func_174937_a(boolean p0, boolean p1) {}
}
