/* Stand-in for net.minecraft.client.renderer.texture.TextureUtil of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public class TextureUtil {
    public static int func_110989_a(int p0, BufferedImage p1, boolean p2, boolean p3) { return 0; }
    public static void func_110991_a(int p0, int p1, int p2) {}
    public static int func_110996_a() { return 0; }
    public static void func_147942_a(int p0) {}
    public static void func_147955_a(int[][] p0, int p1, int p2, int p3, int p4, boolean p5, boolean p6) {}
    public static BufferedImage func_177053_a(InputStream p0) throws IOException { return null; }
    public static void func_180600_a(int p0, int p1, int p2, int p3) {}
}
