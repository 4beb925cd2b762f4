/* Stand-in for net.minecraftforge.client.event.RenderHandEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted before the first-person hand is drawn; cancelling skips it. */
public class RenderHandEvent extends Event {
}
