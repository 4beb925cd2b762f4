/* Stand-in for net.minecraftforge.client.MinecraftForgeClient of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.client;

public class MinecraftForgeClient {
    public static int getRenderPass() { return 0; }
}
