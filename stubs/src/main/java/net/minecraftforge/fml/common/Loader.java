/* Stand-in for net.minecraftforge.fml.common.Loader of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.common;

import java.util.List;

public class Loader {
    public static Loader instance() { return null; }
    public List<ModContainer> getActiveModList() { return null; }
}
