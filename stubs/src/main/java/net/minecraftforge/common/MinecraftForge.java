/* Stand-in for net.minecraftforge.common.MinecraftForge of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.common;

import net.minecraftforge.fml.common.eventhandler.EventBus;

public class MinecraftForge {
    /** The bus the game posts its events on. */
    public static EventBus EVENT_BUS = new EventBus();
}
