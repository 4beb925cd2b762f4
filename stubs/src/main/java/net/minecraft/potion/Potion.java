/* Stand-in for net.minecraft.potion.Potion of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.potion;

public class Potion {
    /** Every potion by id. */
    public static final Potion[] field_76425_a = new Potion[32];
    public static final Potion field_76424_c = new Potion(1, "potion.moveSpeed", 0, 0x7CAFC6);
    public static final Potion field_76420_g = new Potion(5, "potion.damageBoost", 4, 0x932423);
    public static final Potion field_76426_n = new Potion(12, "potion.fireResistance", 15, 0xE49A3A);
    public static final Potion field_76440_q = new Potion(15, "potion.blindness", 13, 0x1F1F23);

    public int field_76415_H;
    private final String name;
    private final int statusIconIndex;
    private final int liquidColor;

    private Potion(int id, String name, int statusIconIndex, int liquidColor) {
        field_76415_H = id;
        this.name = name;
        this.statusIconIndex = statusIconIndex;
        this.liquidColor = liquidColor;
        field_76425_a[id] = this;
    }

    /** Translation key of the potion's name. */
    public String func_76393_a() {
        return name;
    }

    public boolean func_76400_d() {
        return statusIconIndex >= 0;
    }

    /** Cell of the status icon in the inventory texture's 8-wide grid. */
    public int func_76392_e() {
        return statusIconIndex;
    }

    public int func_76401_j() {
        return liquidColor;
    }

    /** Time left as m:ss, or **:** for an endless effect. */
    public static String func_76389_a(PotionEffect effect) {
        if (effect.func_100011_g()) return "**:**";
        int seconds = effect.func_76459_b() / 20;
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }
}
