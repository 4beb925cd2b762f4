/* Stand-in for net.minecraftforge.client.event.RenderLivingEvent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.client.event;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.fml.common.eventhandler.Event;

public abstract class RenderLivingEvent<T extends EntityLivingBase> extends Event {
    public EntityLivingBase entity;
    public double x;
    public double y;
    public double z;
    public static abstract class Specials<T extends EntityLivingBase> extends RenderLivingEvent<T> {
        public static class Post<T extends EntityLivingBase> extends RenderLivingEvent.Specials<T> {
        }
        public static class Pre<T extends EntityLivingBase> extends RenderLivingEvent.Specials<T> {
        }
    }
}
