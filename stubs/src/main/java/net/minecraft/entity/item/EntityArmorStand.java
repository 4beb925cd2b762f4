/* Stand-in for net.minecraft.entity.item.EntityArmorStand of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityArmorStand extends EntityLivingBase {
    public EntityArmorStand(World world) {
        super(world);
        field_70130_N = 0.5F;
        field_70131_O = 1.975F;
    }
}
