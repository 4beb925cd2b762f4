/* Stand-in for net.minecraftforge.client.event.EntityViewRenderEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.client.event;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Camera events: the viewing entity, the block at the camera and the partial tick. */
public class EntityViewRenderEvent extends Event {
    public Block block;
    public Entity entity;
    public double renderPartialTicks;

    public EntityViewRenderEvent(Entity entity, Block block, double renderPartialTicks) {
        this.entity = entity;
        this.block = block;
        this.renderPartialTicks = renderPartialTicks;
    }

    /** Lets handlers change the field of view. */
    public static class FOVModifier extends EntityViewRenderEvent {
        private float fov;

        public FOVModifier(Entity entity, Block block, double renderPartialTicks, float fov) {
            super(entity, block, renderPartialTicks);
            this.fov = fov;
        }

        public float getFOV() { return fov; }
        public void setFOV(float fov) { this.fov = fov; }
    }

    /** Lets handlers change the fog colour. */
    public static class FogColors extends EntityViewRenderEvent {
        public float blue;
        public float green;
        public float red;

        public FogColors(Entity entity, Block block, double renderPartialTicks, float red, float green, float blue) {
            super(entity, block, renderPartialTicks);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }
    }
}
