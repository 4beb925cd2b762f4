/* Stand-in for net.minecraft.client.gui.GuiMainMenu of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.gui;

public class GuiMainMenu extends GuiScreen {
}
