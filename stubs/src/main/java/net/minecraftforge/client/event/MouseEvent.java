/* Stand-in for net.minecraftforge.client.event.MouseEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;
import org.lwjgl.input.Mouse;

/** Posted for each mouse event while no screen is open; cancelling drops it. Filled from the current Mouse event. */
public class MouseEvent extends Event {
    public int button;
    public boolean buttonstate;
    public int dwheel;

    public MouseEvent() {
        button = Mouse.getEventButton();
        buttonstate = Mouse.getEventButtonState();
        dwheel = Mouse.getEventDWheel();
    }
}
