/* Stand-in for net.minecraft.entity.passive.EntityCow of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityCow extends EntityLiving {
    public EntityCow() {}
    public EntityCow(World p0) {}
}
