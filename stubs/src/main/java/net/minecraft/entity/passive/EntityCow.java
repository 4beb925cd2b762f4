/* Stand-in for net.minecraft.entity.passive.EntityCow of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityCow extends EntityLiving {
    public EntityCow(World world) {
        super(world);
        field_70130_N = 0.9F;
        field_70131_O = 1.3F;
        health = maxHealth = 10.0F;
    }
}
