/* Stand-in for net.minecraftforge.client.event.MouseEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class MouseEvent extends Event {
    public int button;
    public boolean buttonstate;
    public int dwheel;
}
