/* Stand-in for net.minecraft.item.ItemBow of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.item;

public class ItemBow extends Item {
    public ItemBow() {
        super(384);
    }
}
