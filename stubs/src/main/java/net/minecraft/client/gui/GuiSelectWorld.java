/* Stand-in for net.minecraft.client.gui.GuiSelectWorld of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.gui;

public class GuiSelectWorld extends GuiScreen {
    public GuiSelectWorld() {}
    public GuiSelectWorld(GuiScreen p0) {}
}
