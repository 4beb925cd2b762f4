/* Stand-in for net.minecraft.client.multiplayer.PlayerControllerMP of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.multiplayer;

import net.minecraft.world.WorldSettings;

/** The player's game mode on the client. */
public class PlayerControllerMP {
    private WorldSettings.GameType currentGameType = WorldSettings.GameType.SURVIVAL;

    /** setGameType. */
    public void func_78746_a(WorldSettings.GameType type) { currentGameType = type; }

    /** getBlockReachDistance: 5 blocks in creative, else 4.5. */
    public float func_78757_d() { return currentGameType == WorldSettings.GameType.CREATIVE ? 5.0F : 4.5F; }

    /** isSpectatorMode. */
    public boolean func_78747_a() { return currentGameType == WorldSettings.GameType.SPECTATOR; }
}
