/* Stand-in for net.minecraft.client.renderer.texture.DynamicTexture of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

/** A texture made from an image in memory; its GL id is handed out on first use. */
public class DynamicTexture {
    private int glTextureId = -1;

    public DynamicTexture(BufferedImage image) {}

    /** getGlTextureId. */
    public int func_110552_b() {
        if (glTextureId == -1) glTextureId = TextureUtil.func_110996_a();
        return glTextureId;
    }
}
