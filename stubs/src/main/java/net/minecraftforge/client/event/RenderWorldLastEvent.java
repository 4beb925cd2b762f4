/* Stand-in for net.minecraftforge.client.event.RenderWorldLastEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted after the world has been drawn. */
public class RenderWorldLastEvent extends Event {
    public float partialTicks;

    public RenderWorldLastEvent(float partialTicks) { this.partialTicks = partialTicks; }
}
