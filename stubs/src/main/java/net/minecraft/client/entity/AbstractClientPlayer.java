/* Stand-in for net.minecraft.client.entity.AbstractClientPlayer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.entity;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public class AbstractClientPlayer extends EntityPlayer {
    public AbstractClientPlayer(World world) {
        super(world);
    }

    /** The default skin for the player's id; the stand-in downloads none. */
    public ResourceLocation func_110306_p() {
        return DefaultPlayerSkin.func_177334_a(func_110124_au());
    }

    /** getSkinType: "default" or "slim", for the default skin the player wears. */
    public String func_175154_l() {
        return DefaultPlayerSkin.func_177332_b(func_110124_au());
    }
}
