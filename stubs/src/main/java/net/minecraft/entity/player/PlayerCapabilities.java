/* Stand-in for net.minecraft.entity.player.PlayerCapabilities of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity.player;

public class PlayerCapabilities {
    public boolean field_75100_b;
}
