/* Stand-in for net.minecraft.entity.EntityLiving of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity;

import net.minecraft.world.World;

public class EntityLiving extends EntityLivingBase {
    public boolean noAI;

    public EntityLiving(World world) {
        super(world);
    }

    public void func_94061_f(boolean noAI) {
        this.noAI = noAI;
    }
}
