/* Stand-in for net.minecraftforge.fml.common.event.FMLPreInitializationEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.common.event;

import java.io.File;

/** The first loading step; tells the mod where its config goes. */
public class FMLPreInitializationEvent {
    private final File configDir;

    /** configDir: the game folder's config/. */
    public FMLPreInitializationEvent(File configDir) { this.configDir = configDir; }

    public File getModConfigurationDirectory() { return configDir; }
}
