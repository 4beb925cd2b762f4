/* Stand-in for net.minecraft.server.management.ServerConfigurationManager of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.entity.player.EntityPlayerMP;

public class ServerConfigurationManager {
    public List<EntityPlayerMP> field_72404_b = new ArrayList<>();

    /** The connected player with that id, or null. */
    public EntityPlayerMP func_177451_a(UUID id) {
        for (EntityPlayerMP player : field_72404_b) {
            if (player.func_110124_au().equals(id)) return player;
        }
        return null;
    }
}
