/* Stand-in for net.minecraft.entity.player.InventoryPlayer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;

public class InventoryPlayer {
    public ItemStack[] field_70460_b;
    public ItemStack[] field_70462_a;
}
