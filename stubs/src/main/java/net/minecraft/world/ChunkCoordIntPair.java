/* Stand-in for net.minecraft.world.ChunkCoordIntPair of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world;

public class ChunkCoordIntPair {
    public int field_77275_b;
    public int field_77276_a;
    public ChunkCoordIntPair() {}
    public ChunkCoordIntPair(int p0, int p1) {}
}
