/* Stand-in for net.minecraft.client.gui.GuiOptions of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.gui;

import net.minecraft.client.settings.GameSettings;

public class GuiOptions extends GuiScreen {
    public GuiOptions() {}
    public GuiOptions(GuiScreen p0, GameSettings p1) {}
}
