/* Stand-in for net.minecraftforge.fml.common.Loader of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.List;

/** FML's mod loader: the loaded mods, which the start fills in. */
public class Loader {
    private static final Loader INSTANCE = new Loader();
    /** The active mods, in load order. */
    public final List<ModContainer> mods = new ArrayList<>();

    public static Loader instance() { return INSTANCE; }

    public List<ModContainer> getActiveModList() { return mods; }
}
