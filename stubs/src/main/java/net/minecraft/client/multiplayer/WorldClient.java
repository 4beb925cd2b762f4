/* Stand-in for net.minecraft.client.multiplayer.WorldClient of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;

public class WorldClient extends World {
    public void func_72882_A() {}
}
