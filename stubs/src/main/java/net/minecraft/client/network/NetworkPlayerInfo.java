/* Stand-in for net.minecraft.client.network.NetworkPlayerInfo of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.network;

public class NetworkPlayerInfo {
    public int func_178853_c() { return 0; }
}
