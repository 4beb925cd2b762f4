/* Stand-in for net.minecraft.world.WorldSettings of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world;

public class WorldSettings {
    public WorldSettings() {}
    public WorldSettings(long p0, WorldSettings.GameType p1, boolean p2, boolean p3, WorldType p4) {}
    public static enum GameType {
        CREATIVE;
    }
}
