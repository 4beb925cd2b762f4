/* Stand-in for net.minecraftforge.client.event.RenderLivingEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.client.event;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted around the rendering of a living entity at camera-relative x, y, z. */
public abstract class RenderLivingEvent<T extends EntityLivingBase> extends Event {
    public EntityLivingBase entity;
    public double x;
    public double y;
    public double z;

    public RenderLivingEvent(EntityLivingBase entity, double x, double y, double z) {
        this.entity = entity;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Around the name tag ("specials") of the entity. */
    public static abstract class Specials<T extends EntityLivingBase> extends RenderLivingEvent<T> {
        public Specials(EntityLivingBase entity, double x, double y, double z) { super(entity, x, y, z); }

        public static class Post<T extends EntityLivingBase> extends RenderLivingEvent.Specials<T> {
            public Post(EntityLivingBase entity, double x, double y, double z) { super(entity, x, y, z); }
        }

        /** Cancelling skips the name tag. */
        public static class Pre<T extends EntityLivingBase> extends RenderLivingEvent.Specials<T> {
            public Pre(EntityLivingBase entity, double x, double y, double z) { super(entity, x, y, z); }
        }
    }
}
