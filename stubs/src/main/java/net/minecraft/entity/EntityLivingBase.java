/* Stand-in for net.minecraft.entity.EntityLivingBase of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.world.World;

public class EntityLivingBase extends Entity {
    /** Ticks left of the hurt shake, its full length, ticks since death, and the yaw the last hit came from. */
    public int field_70737_aN;
    public int field_70738_aO;
    public int field_70725_aQ;
    public float field_70739_aP;
    /** Body yaw at the previous tick and now. */
    public float field_70760_ar;
    public float field_70761_aq;
    public float health = 20.0F;
    public float maxHealth = 20.0F;
    public float absorption;
    private final Map<Integer, PotionEffect> activePotions = new LinkedHashMap<>();

    public EntityLivingBase(World world) {
        super(world);
    }

    public float func_110143_aJ() {
        return health;
    }

    public float func_110138_aP() {
        return maxHealth;
    }

    public float func_110139_bj() {
        return absorption;
    }

    /** Adds the effect, replacing one of the same potion. */
    public void func_70690_d(PotionEffect effect) {
        activePotions.put(effect.func_76456_a(), effect);
    }

    public boolean func_70644_a(Potion potion) {
        return activePotions.containsKey(potion.field_76415_H);
    }

    public Collection<PotionEffect> func_70651_bq() {
        return activePotions.values();
    }

    /** The item in hand; only players hold one here. */
    public ItemStack func_70694_bm() {
        return null;
    }
}
