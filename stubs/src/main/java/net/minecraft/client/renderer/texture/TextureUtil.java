/* Stand-in for net.minecraft.client.renderer.texture.TextureUtil of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;
import org.lwjgl.opengl.GL11;

/** Texture uploads (which do nothing here) and image reading. */
public class TextureUtil {
    /** uploadTextureImageAllocate: returns the texture id. */
    public static int func_110989_a(int textureId, BufferedImage image, boolean blur, boolean clamp) { return textureId; }
    /** allocateTexture. */
    public static void func_110991_a(int textureId, int width, int height) {}
    /** glGenTextures: a new texture id. */
    public static int func_110996_a() { return GL11.glGenTextures(); }
    /** deleteTexture. */
    public static void func_147942_a(int textureId) {}
    /** uploadTextureMipmap. */
    public static void func_147955_a(int[][] data, int width, int height, int x, int y, boolean blur, boolean clamp) {}
    /** readBufferedImage: decodes the stream and closes it. */
    public static BufferedImage func_177053_a(InputStream in) throws IOException {
        try (InputStream s = in) {
            return ImageIO.read(s);
        }
    }
    /** allocateTextureImpl. */
    public static void func_180600_a(int textureId, int levels, int width, int height) {}
}
