/* Stand-in for net.minecraftforge.fml.common.gameevent.InputEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

/** Input events; handlers read the current Keyboard event. */
public class InputEvent extends Event {
    /** Posted after each keyboard event while no screen is open. */
    public static class KeyInputEvent extends InputEvent {
    }
}
