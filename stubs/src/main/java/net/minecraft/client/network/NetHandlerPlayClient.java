/* Stand-in for net.minecraft.client.network.NetHandlerPlayClient of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.network;

import java.util.UUID;

public class NetHandlerPlayClient {
    public NetworkPlayerInfo func_175102_a(UUID p0) { return null; }
}
