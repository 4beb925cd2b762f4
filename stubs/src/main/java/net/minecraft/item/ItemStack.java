/* Stand-in for net.minecraft.item.ItemStack of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.item;

public class ItemStack {
    public int field_77994_a;
    private final Item item;
    private int itemDamage;

    public ItemStack(Item item) {
        this(item, 1, 0);
    }

    public ItemStack(Item item, int size, int damage) {
        this.item = item;
        field_77994_a = size;
        itemDamage = damage;
    }

    public Item func_77973_b() {
        return item;
    }

    public int func_77952_i() {
        return itemDamage;
    }

    public void func_77964_b(int damage) {
        itemDamage = Math.max(0, damage);
    }

    public int func_77958_k() {
        return item.func_77612_l();
    }

    public boolean func_77984_f() {
        return item.func_77612_l() > 0;
    }

    /** Same item and damage. */
    public boolean func_77969_a(ItemStack other) {
        return other != null && other.item == item && other.itemDamage == itemDamage;
    }

    /** Whether both stacks carry equal tags; stand-in stacks carry none, so any two present stacks do. */
    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        return a == null ? b == null : b != null;
    }
}
