/* Stand-in for net.minecraft.client.network.NetworkPlayerInfo of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.network;

public class NetworkPlayerInfo {
    /** Latency in milliseconds. */
    public int field_178866_b;

    public int func_178853_c() {
        return field_178866_b;
    }
}
