/* Stand-in for net.minecraft.entity.passive.EntityPig of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityPig extends EntityLiving {
    public EntityPig(World world) {
        super(world);
        field_70130_N = 0.9F;
        field_70131_O = 0.9F;
        health = maxHealth = 10.0F;
    }
}
