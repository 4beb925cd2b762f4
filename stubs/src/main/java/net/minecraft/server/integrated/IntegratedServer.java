/* Stand-in for net.minecraft.server.integrated.IntegratedServer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.server.integrated;

import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.world.WorldServer;

public class IntegratedServer {
    public Object func_152344_a(Runnable p0) { return null; }
    public ServerConfigurationManager func_71203_ab() { return null; }
    public WorldServer func_71218_a(int p0) { return null; }
}
