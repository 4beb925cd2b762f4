/* Stand-in for net.minecraft.client.gui.GuiLanguage of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.gui;

import net.minecraft.client.resources.LanguageManager;
import net.minecraft.client.settings.GameSettings;

public class GuiLanguage extends GuiScreen {
    public GuiLanguage() {}
    public GuiLanguage(GuiScreen p0, GameSettings p1, LanguageManager p2) {}
}
