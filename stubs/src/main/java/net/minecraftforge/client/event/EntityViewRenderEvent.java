/* Stand-in for net.minecraftforge.client.event.EntityViewRenderEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.client.event;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityViewRenderEvent extends Event {
    public Block block;
    public Entity entity;
    public double renderPartialTicks;
    public static class FOVModifier extends EntityViewRenderEvent {
        public float getFOV() { return 0f; }
        public void setFOV(float p0) {}
    }
    public static class FogColors extends EntityViewRenderEvent {
        public float blue;
        public float green;
        public float red;
    }
}
