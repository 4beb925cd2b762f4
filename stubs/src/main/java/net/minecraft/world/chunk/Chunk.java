/* Stand-in for net.minecraft.world.chunk.Chunk of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world.chunk;

import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.World;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

public class Chunk {
    public World func_177412_p() { return null; }
    public ExtendedBlockStorage[] func_76587_i() { return null; }
    public ChunkCoordIntPair func_76632_l() { return null; }
}
