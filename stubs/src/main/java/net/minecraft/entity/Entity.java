/* Stand-in for net.minecraft.entity.Entity of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity;

import java.util.UUID;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public class Entity {
    public World field_70170_p;
    /** Position, position at the previous frame's tick (prevPos) and at the last tick (lastTickPos). */
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70169_q;
    public double field_70167_r;
    public double field_70166_s;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    /** Yaw and pitch in degrees, now and at the previous tick. */
    public float field_70177_z;
    public float field_70125_A;
    public float field_70126_B;
    public float field_70127_C;
    /** Distance walked for the walking animation, at the previous tick and now. */
    public float field_70141_P;
    public float field_70140_Q;
    /** Width and height of the bounding box. */
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    /** Chunk the entity was last added to. */
    public int field_70176_ah;
    public int field_70164_aj;
    public boolean field_70128_L;
    public Entity field_70153_n;
    public Entity field_70154_o;
    public UUID field_96093_i = UUID.randomUUID();
    private String customName = "";
    private boolean sneaking;
    private boolean invisible;

    public Entity(World world) {
        field_70170_p = world;
    }

    public UUID func_110124_au() {
        return field_96093_i;
    }

    /** The custom name if one is set, else the entity's kind. */
    public String func_70005_c_() {
        return customName.isEmpty() ? getClass().getSimpleName().replaceFirst("^Entity", "") : customName;
    }

    public IChatComponent func_145748_c_() {
        return new ChatComponentText(func_70005_c_());
    }

    public void func_96094_a(String name) {
        customName = name;
    }

    /** The box of width by width by height standing on the position. */
    public AxisAlignedBB func_174813_aQ() {
        double w = field_70130_N / 2.0;
        return new AxisAlignedBB(field_70165_t - w, field_70163_u, field_70161_v - w,
                field_70165_t + w, field_70163_u + field_70131_O, field_70161_v + w);
    }

    /** setLocationAndAngles: the position, also as the previous and last tick's, and the view angles. */
    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        field_70169_q = field_70142_S = x;
        field_70167_r = field_70137_T = y;
        field_70166_s = field_70136_U = z;
        func_70107_b(x, y, z);
        field_70126_B = field_70177_z = yaw;
        field_70127_C = field_70125_A = pitch;
    }

    public void func_70107_b(double x, double y, double z) {
        field_70165_t = x;
        field_70163_u = y;
        field_70161_v = z;
    }

    /** Packed light at the entity (sky light << 20 | block light << 4): the stand-in world is lit by the sky alone. */
    public int func_70070_b(float partialTicks) {
        return 15 << 20;
    }

    public float func_70047_e() {
        return field_70131_O * 0.85F;
    }

    /** Eye position, interpolated between the previous and the current position. */
    public Vec3 func_174824_e(float partialTicks) {
        return new Vec3(field_70169_q + (field_70165_t - field_70169_q) * partialTicks,
                field_70167_r + (field_70163_u - field_70167_r) * partialTicks + func_70047_e(),
                field_70166_s + (field_70161_v - field_70166_s) * partialTicks);
    }

    /** Unit view vector from the interpolated yaw and pitch. */
    public Vec3 func_70676_i(float partialTicks) {
        double yaw = Math.toRadians(field_70126_B + (field_70177_z - field_70126_B) * partialTicks);
        double pitch = Math.toRadians(field_70127_C + (field_70125_A - field_70127_C) * partialTicks);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float func_70032_d(Entity other) {
        return (float) Math.sqrt(func_70068_e(other));
    }

    public double func_70068_e(Entity other) {
        double dx = field_70165_t - other.field_70165_t;
        double dy = field_70163_u - other.field_70163_u;
        double dz = field_70161_v - other.field_70161_v;
        return dx * dx + dy * dy + dz * dz;
    }

    /** How far hits may miss the bounding box. */
    public float func_70111_Y() {
        return 0.1F;
    }

    public void func_70106_y() {
        field_70128_L = true;
    }

    public boolean func_70093_af() {
        return sneaking;
    }

    public void func_70095_a(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean func_82150_aj() {
        return invisible;
    }

    public void func_82142_c(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean func_98034_c(EntityPlayer player) {
        return func_82150_aj();
    }
}
