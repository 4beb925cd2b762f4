/* Stand-in for net.minecraft.client.entity.AbstractClientPlayer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;

public class AbstractClientPlayer extends EntityPlayer {
    public ResourceLocation func_110306_p() { return null; }
}
