/* Stand-in for net.minecraft.entity.EntityLivingBase of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity;

import java.util.Collection;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

public class EntityLivingBase extends Entity {
    public int field_70725_aQ;
    public int field_70737_aN;
    public int field_70738_aO;
    public float field_70739_aP;
    public float func_110138_aP() { return 0f; }
    public float func_110139_bj() { return 0f; }
    public float func_110143_aJ() { return 0f; }
    public boolean func_70644_a(Potion p0) { return false; }
    public Collection<PotionEffect> func_70651_bq() { return null; }
    public ItemStack func_70694_bm() { return null; }
}
