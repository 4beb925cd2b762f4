/* Stand-in for net.minecraft.client.gui.GuiNewChat of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.gui;

import net.minecraft.util.IChatComponent;

public class GuiNewChat extends Gui {
    public void func_146227_a(IChatComponent p0) {}
}
