/* Stand-in for net.minecraftforge.fml.client.GuiModList of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.client;

import net.minecraft.client.gui.GuiScreen;

public class GuiModList extends GuiScreen {
    public GuiModList() {}
    public GuiModList(GuiScreen p0) {}
}
