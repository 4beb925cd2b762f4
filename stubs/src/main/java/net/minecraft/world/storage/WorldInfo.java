/* Stand-in for net.minecraft.world.storage.WorldInfo of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world.storage;

import net.minecraft.world.World;

/** The world's time, kept on the World itself. */
public class WorldInfo {
    private final World world;

    public WorldInfo(World world) {
        this.world = world;
    }

    public long func_76073_f() {
        return world.worldTime;
    }

    public void func_76068_b(long time) {
        world.worldTime = time;
    }
}
