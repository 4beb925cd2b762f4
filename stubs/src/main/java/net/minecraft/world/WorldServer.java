/* Stand-in for net.minecraft.world.WorldServer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world;

public class WorldServer extends World {
    public WorldServer(WorldSettings settings, int dimension) {
        super(settings, dimension);
    }
}
