/* Stand-in for net.minecraft.util.MovingObjectPosition of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class MovingObjectPosition {
    public MovingObjectPosition.MovingObjectType field_72313_a;
    public Vec3 field_72307_f;
    public Entity field_72308_g;
    public BlockPos field_178783_e;

    /** The block hit, for a BLOCK result. */
    public BlockPos func_178782_a() {
        return field_178783_e;
    }

    public static enum MovingObjectType {
        BLOCK, ENTITY;
    }
}
