/* Stand-in for net.minecraft.client.particle.EntityFX of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.particle;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityFX extends Entity {
    public EntityFX(World world, double x, double y, double z) {
        super(world);
        field_70130_N = 0.2F;
        field_70131_O = 0.2F;
        func_70107_b(x, y, z);
    }
}
