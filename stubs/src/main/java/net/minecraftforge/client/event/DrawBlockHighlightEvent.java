/* Stand-in for net.minecraftforge.client.event.DrawBlockHighlightEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.client.event;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted before the outline of the block under the crosshair is drawn; cancelling skips it. */
public class DrawBlockHighlightEvent extends Event {
    public float partialTicks;
    public EntityPlayer player;
    public int subID;
    public MovingObjectPosition target;

    public DrawBlockHighlightEvent(EntityPlayer player, MovingObjectPosition target, int subID, float partialTicks) {
        this.player = player;
        this.target = target;
        this.subID = subID;
        this.partialTicks = partialTicks;
    }
}
