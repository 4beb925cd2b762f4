/* Stand-in for net.minecraft.util.MovingObjectPosition of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

import net.minecraft.entity.Entity;

public class MovingObjectPosition {
    public Vec3 field_72307_f;
    public Entity field_72308_g;
    public MovingObjectPosition.MovingObjectType field_72313_a;
    public BlockPos func_178782_a() { return null; }
    public static enum MovingObjectType {
        BLOCK, ENTITY;
    }
}
