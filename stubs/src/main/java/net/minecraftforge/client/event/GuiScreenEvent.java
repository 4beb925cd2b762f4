/* Stand-in for net.minecraftforge.client.event.GuiScreenEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Events about an open screen. */
public class GuiScreenEvent extends Event {
    public GuiScreen gui;

    public GuiScreenEvent(GuiScreen gui) { this.gui = gui; }

    /** A button of the screen was clicked. */
    public static class ActionPerformedEvent extends GuiScreenEvent {
        public GuiButton button;
        public List<GuiButton> buttonList;

        public ActionPerformedEvent(GuiScreen gui, GuiButton button, List<GuiButton> buttonList) {
            super(gui);
            this.button = button;
            this.buttonList = buttonList;
        }

        /** Before the screen handles the click; cancelling stops it. */
        public static class Pre extends GuiScreenEvent.ActionPerformedEvent {
            public Pre(GuiScreen gui, GuiButton button, List<GuiButton> buttonList) { super(gui, button, buttonList); }
        }
    }

    /** The screen's initGui ran; buttonList is the screen's own list. */
    public static class InitGuiEvent extends GuiScreenEvent {
        public List<GuiButton> buttonList;

        public InitGuiEvent(GuiScreen gui, List<GuiButton> buttonList) {
            super(gui);
            this.buttonList = buttonList;
        }

        /** After initGui. */
        public static class Post extends GuiScreenEvent.InitGuiEvent {
            public Post(GuiScreen gui, List<GuiButton> buttonList) { super(gui, buttonList); }
        }
    }
}
