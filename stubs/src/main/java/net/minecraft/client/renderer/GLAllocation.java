/* Stand-in for net.minecraft.client.renderer.GLAllocation of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

public class GLAllocation {
    /** deleteDisplayLists. */
    public static void func_74523_b(int list) {}

    /** generateDisplayLists: the first of range new list ids. */
    public static int func_74526_a(int range) { return GL11.glGenLists(range); }
}
