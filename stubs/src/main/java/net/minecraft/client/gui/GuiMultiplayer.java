/* Stand-in for net.minecraft.client.gui.GuiMultiplayer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.gui;

public class GuiMultiplayer extends GuiScreen {
    public GuiMultiplayer() {}
    public GuiMultiplayer(GuiScreen p0) {}
}
