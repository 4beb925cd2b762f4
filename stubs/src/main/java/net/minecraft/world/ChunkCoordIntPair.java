/* Stand-in for net.minecraft.world.ChunkCoordIntPair of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world;

public class ChunkCoordIntPair {
    public int field_77276_a;
    public int field_77275_b;

    public ChunkCoordIntPair(int x, int z) {
        field_77276_a = x;
        field_77275_b = z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkCoordIntPair
                && ((ChunkCoordIntPair) o).field_77276_a == field_77276_a && ((ChunkCoordIntPair) o).field_77275_b == field_77275_b;
    }

    @Override
    public int hashCode() {
        return 31 * field_77276_a + field_77275_b;
    }
}
