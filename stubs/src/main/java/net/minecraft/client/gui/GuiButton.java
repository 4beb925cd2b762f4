/* Stand-in for net.minecraft.client.gui.GuiButton of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.gui;

public class GuiButton extends Gui {
    public int field_146127_k;
    public GuiButton() {}
    public GuiButton(int p0, int p1, int p2, int p3, int p4, String p5) {}
}
