/* Stand-in for net.minecraft.server.management.ServerConfigurationManager of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.server.management;

import java.util.UUID;
import net.minecraft.entity.player.EntityPlayerMP;

public class ServerConfigurationManager {
    public EntityPlayerMP func_177451_a(UUID p0) { return null; }
}
