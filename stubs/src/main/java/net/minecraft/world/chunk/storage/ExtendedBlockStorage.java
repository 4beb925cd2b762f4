/* Stand-in for net.minecraft.world.chunk.storage.ExtendedBlockStorage of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world.chunk.storage;

public class ExtendedBlockStorage {
    public char[] func_177487_g() { return null; }
    public int func_76662_d() { return 0; }
    public boolean func_76663_a() { return false; }
}
