/* Stand-in for net.minecraftforge.client.event.RenderGameOverlayEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.client.event;

import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted around each part of the in-game overlay. */
public class RenderGameOverlayEvent extends Event {
    public float partialTicks;
    public ScaledResolution resolution;
    public RenderGameOverlayEvent.ElementType type;

    public RenderGameOverlayEvent(float partialTicks, ScaledResolution resolution, ElementType type) {
        this.partialTicks = partialTicks;
        this.resolution = resolution;
        this.type = type;
    }

    public static enum ElementType {
        ALL, CROSSHAIRS;
    }

    /** After the part was drawn. */
    public static class Post extends RenderGameOverlayEvent {
        public Post(float partialTicks, ScaledResolution resolution, ElementType type) { super(partialTicks, resolution, type); }
    }

    /** Before the part is drawn; cancelling skips it. */
    public static class Pre extends RenderGameOverlayEvent {
        public Pre(float partialTicks, ScaledResolution resolution, ElementType type) { super(partialTicks, resolution, type); }
    }
}
