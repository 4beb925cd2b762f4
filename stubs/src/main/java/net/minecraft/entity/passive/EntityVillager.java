/* Stand-in for net.minecraft.entity.passive.EntityVillager of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityVillager extends EntityLiving {
    public EntityVillager(World world) {
        super(world);
        field_70130_N = 0.6F;
        field_70131_O = 1.8F;
        health = maxHealth = 20.0F;
    }
}
