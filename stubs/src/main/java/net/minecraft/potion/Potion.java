/* Stand-in for net.minecraft.potion.Potion of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.potion;

public class Potion {
    public int field_76415_H;
    public static Potion field_76420_g;
    public static Potion field_76424_c;
    public static Potion[] field_76425_a;
    public static Potion field_76426_n;
    public static Potion field_76440_q;
    public static String func_76389_a(PotionEffect p0) { return null; }
    public int func_76392_e() { return 0; }
    public boolean func_76400_d() { return false; }
    public int func_76401_j() { return 0; }
}
