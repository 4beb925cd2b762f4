/* Stand-in for net.minecraft.server.integrated.IntegratedServer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.server.integrated;

import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;

public class IntegratedServer {
    /** The overworld, the nether and the end. */
    public WorldServer[] field_71305_c;
    private final ServerConfigurationManager players = new ServerConfigurationManager();

    public IntegratedServer(WorldSettings settings) {
        field_71305_c = new WorldServer[] {
                new WorldServer(settings, 0), new WorldServer(settings, -1), new WorldServer(settings, 1)};
    }

    /** Runs the task; the stand-in has no server thread to hand it to. */
    public Object func_152344_a(Runnable task) {
        task.run();
        return null;
    }

    public ServerConfigurationManager func_71203_ab() {
        return players;
    }

    /** The world of a dimension id; unknown ids answer the overworld. */
    public WorldServer func_71218_a(int dimension) {
        return dimension == -1 ? field_71305_c[1] : dimension == 1 ? field_71305_c[2] : field_71305_c[0];
    }
}
