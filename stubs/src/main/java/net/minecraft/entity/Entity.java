/* Stand-in for net.minecraft.entity.Entity of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity;

import java.util.UUID;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.Vec3;

public class Entity {
    public float field_70125_A;
    public boolean field_70128_L;
    public float field_70131_O;
    public double field_70136_U;
    public double field_70137_T;
    public double field_70142_S;
    public Entity field_70153_n;
    public Entity field_70154_o;
    public double field_70161_v;
    public double field_70163_u;
    public int field_70164_aj;
    public double field_70165_t;
    public int field_70176_ah;
    public float field_70177_z;
    public UUID func_110124_au() { return null; }
    public IChatComponent func_145748_c_() { return null; }
    public AxisAlignedBB func_174813_aQ() { return null; }
    public Vec3 func_174824_e(float p0) { return null; }
    public float func_70032_d(Entity p0) { return 0f; }
    public float func_70047_e() { return 0f; }
    public double func_70068_e(Entity p0) { return 0.0; }
    public boolean func_70093_af() { return false; }
    public void func_70106_y() {}
    public void func_70107_b(double p0, double p1, double p2) {}
    public float func_70111_Y() { return 0f; }
    public Vec3 func_70676_i(float p0) { return null; }
    public boolean func_82150_aj() { return false; }
    public void func_96094_a(String p0) {}
    public boolean func_98034_c(EntityPlayer p0) { return false; }
}
