/* Stand-in for net.minecraft.init.Items of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.init;

import net.minecraft.item.Item;

public class Items {
    /** Arrow, diamond, diamond sword and the four diamond armour pieces, with vanilla's durability. */
    public static final Item field_151032_g = new Item(0);
    public static final Item field_151045_i = new Item(0);
    public static final Item field_151048_u = new Item(1561);
    public static final Item field_151161_ac = new Item(363);
    public static final Item field_151163_ad = new Item(528);
    public static final Item field_151173_ae = new Item(495);
    public static final Item field_151175_af = new Item(429);
}
