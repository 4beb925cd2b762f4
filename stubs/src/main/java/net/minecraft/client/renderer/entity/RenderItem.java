/* Stand-in for net.minecraft.client.renderer.entity.RenderItem of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.item.ItemStack;

public class RenderItem {
    public void func_180450_b(ItemStack p0, int p1, int p2) {}
    public void func_180453_a(FontRenderer p0, ItemStack p1, int p2, int p3, String p4) {}
}
