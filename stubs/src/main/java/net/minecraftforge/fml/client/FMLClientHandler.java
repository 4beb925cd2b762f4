/* Stand-in for net.minecraftforge.fml.client.FMLClientHandler of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.client;

/** FML's client side. */
public class FMLClientHandler {
    private static final FMLClientHandler INSTANCE = new FMLClientHandler();
    /** Whether OptiFine is loaded; the start and the tests may set it. */
    public boolean optifine;

    public static FMLClientHandler instance() { return INSTANCE; }

    public boolean hasOptifine() { return optifine; }
}
