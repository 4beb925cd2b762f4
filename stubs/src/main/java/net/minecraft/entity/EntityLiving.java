/* Stand-in for net.minecraft.entity.EntityLiving of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity;

public class EntityLiving extends EntityLivingBase {
    public void func_94061_f(boolean p0) {}
}
