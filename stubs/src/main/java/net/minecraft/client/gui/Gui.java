/* Stand-in for net.minecraft.client.gui.Gui of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.gui;

public class Gui {
    public static void func_146110_a(int p0, int p1, float p2, float p3, int p4, int p5, float p6, float p7) {}
}
