/* Stand-in for net.minecraft.entity.item.EntityItem of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    public EntityItem(World world, double x, double y, double z, ItemStack stack) {
        super(world);
        field_70130_N = 0.25F;
        field_70131_O = 0.25F;
        func_70107_b(x, y, z);
    }

    /** Sets the usual pickup delay; nothing picks items up in the stand-in. */
    public void func_174871_r() {
    }
}
