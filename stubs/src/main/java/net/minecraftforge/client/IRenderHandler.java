/* Stand-in for net.minecraftforge.client.IRenderHandler of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;

public abstract class IRenderHandler {
    public void render(float p0, WorldClient p1, Minecraft p2) {}
}
