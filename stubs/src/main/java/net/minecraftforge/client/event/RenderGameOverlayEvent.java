/* Stand-in for net.minecraftforge.client.event.RenderGameOverlayEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.client.event;

import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event {
    public float partialTicks;
    public ScaledResolution resolution;
    public RenderGameOverlayEvent.ElementType type;
    public static enum ElementType {
        ALL, CROSSHAIRS;
    }
    public static class Post extends RenderGameOverlayEvent {
    }
    public static class Pre extends RenderGameOverlayEvent {
    }
}
