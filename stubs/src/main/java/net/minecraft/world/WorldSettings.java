/* Stand-in for net.minecraft.world.WorldSettings of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world;

public class WorldSettings {
    public WorldSettings.GameType gameType;
    public WorldType terrainType;

    public WorldSettings(long seed, WorldSettings.GameType gameType, boolean mapFeatures, boolean hardcore, WorldType terrainType) {
        this.gameType = gameType;
        this.terrainType = terrainType;
    }

    public static enum GameType {
        SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;
    }
}
