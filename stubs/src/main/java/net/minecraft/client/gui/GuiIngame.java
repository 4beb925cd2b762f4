/* Stand-in for net.minecraft.client.gui.GuiIngame of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.gui;

public class GuiIngame extends Gui {
    public GuiNewChat func_146158_b() { return null; }
}
