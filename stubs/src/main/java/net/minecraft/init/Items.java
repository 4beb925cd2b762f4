/* Stand-in for net.minecraft.init.Items of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.init;

import net.minecraft.item.Item;

public class Items {
    public static Item field_151032_g;
    public static Item field_151045_i;
    public static Item field_151048_u;
    public static Item field_151161_ac;
    public static Item field_151163_ad;
    public static Item field_151173_ae;
    public static Item field_151175_af;
}
