/* Stand-in for net.minecraftforge.fml.client.FMLClientHandler of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.client;

public class FMLClientHandler {
    public static FMLClientHandler instance() { return null; }
    public boolean hasOptifine() { return false; }
}
