/* Stand-in for net.minecraft.client.shader.ShaderGroup of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.shader;

import java.io.IOException;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

public class ShaderGroup {
    public ShaderGroup(TextureManager p0, IResourceManager p1, Framebuffer p2, ResourceLocation p3) throws IOException {}
    public void func_148018_a(float p0) {}
    public void func_148026_a(int p0, int p1) {}
}
