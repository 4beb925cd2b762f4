/* Stand-in for net.minecraft.entity.item.EntityItem of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    public EntityItem() {}
    public EntityItem(World p0, double p1, double p2, double p3, ItemStack p4) {}
    public void func_174871_r() {}
}
