/* Stand-in for net.minecraft.client.gui.FontRenderer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.gui;

public class FontRenderer {
    public int field_78288_b;
    public int func_175065_a(String p0, float p1, float p2, int p3, boolean p4) { return 0; }
    public int func_78256_a(String p0) { return 0; }
}
