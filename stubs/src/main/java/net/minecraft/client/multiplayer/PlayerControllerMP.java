/* Stand-in for net.minecraft.client.multiplayer.PlayerControllerMP of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.multiplayer;

public class PlayerControllerMP {
    public boolean func_78747_a() { return false; }
}
