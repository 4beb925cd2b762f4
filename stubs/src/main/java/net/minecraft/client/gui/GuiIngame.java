/* Stand-in for net.minecraft.client.gui.GuiIngame of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.gui;

import net.minecraft.scoreboard.ScoreObjective;

public class GuiIngame extends Gui {
    /** persistantChatGUI */
    public GuiNewChat field_73840_e = new GuiNewChat();

    /** getChatGUI. */
    public GuiNewChat func_146158_b() { return field_73840_e; }

    /** Vanilla sidebars drawn so far; the stand-in draws nothing but counts. */
    public int sidebarDraws;

    /** renderScoreboard: draws the sidebar objective (ASM target of the scoreboard module). */
    public void func_180475_a(ScoreObjective objective, ScaledResolution resolution) {
        sidebarDraws++;
    }
}
