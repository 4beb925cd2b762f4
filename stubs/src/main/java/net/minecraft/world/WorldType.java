/* Stand-in for net.minecraft.world.WorldType of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world;

public class WorldType {
    /** The default terrain. */
    public static final WorldType field_77137_b = new WorldType();
    /** Superflat terrain. */
    public static final WorldType field_77138_c = new WorldType();
}
