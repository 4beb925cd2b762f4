/* Stand-in for net.minecraft.world.border.WorldBorder of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world.border;

import net.minecraft.util.BlockPos;

public class WorldBorder {
    public boolean func_177746_a(BlockPos p0) { return false; }
}
