/* Stand-in for net.minecraftforge.fml.common.event.FMLPreInitializationEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.common.event;

import java.io.File;

public class FMLPreInitializationEvent {
    public File getModConfigurationDirectory() { return null; }
}
