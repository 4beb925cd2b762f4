/* Stand-in for net.minecraft.client.renderer.texture.DynamicTexture of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

public class DynamicTexture {
    public DynamicTexture() {}
    public DynamicTexture(BufferedImage p0) {}
    public int func_110552_b() { return 0; }
}
