/* Stand-in for net.minecraft.client.network.NetHandlerPlayClient of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NetHandlerPlayClient {
    /** The tab list by player id. */
    public Map<UUID, NetworkPlayerInfo> field_147310_i = new HashMap<>();

    public NetworkPlayerInfo func_175102_a(UUID id) {
        return field_147310_i.get(id);
    }
}
