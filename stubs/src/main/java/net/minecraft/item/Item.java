/* Stand-in for net.minecraft.item.Item of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.item;

public class Item {
    private final int maxDamage;

    /** An item whose stacks wear out after maxDamage uses; 0 for items that do not. */
    public Item(int maxDamage) {
        this.maxDamage = maxDamage;
    }

    public int func_77612_l() {
        return maxDamage;
    }
}
