/* Stand-in for net.minecraft.item.ItemStack of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.item;

public class ItemStack {
    public int field_77994_a;
    public ItemStack() {}
    public ItemStack(Item p0) {}
    public static boolean func_77970_a(ItemStack p0, ItemStack p1) { return false; }
    public int func_77952_i() { return 0; }
    public int func_77958_k() { return 0; }
    public void func_77964_b(int p0) {}
    public boolean func_77969_a(ItemStack p0) { return false; }
    public Item func_77973_b() { return null; }
    public boolean func_77984_f() { return false; }
}
