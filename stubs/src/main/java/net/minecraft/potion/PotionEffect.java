/* Stand-in for net.minecraft.potion.PotionEffect of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.potion;

public class PotionEffect {
    private final int potionID;
    private final int duration;
    private final int amplifier;
    /** Set for effects that never run out. */
    public boolean isPotionDurationMax;

    public PotionEffect(int potionID, int duration, int amplifier) {
        this.potionID = potionID;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public int func_76456_a() {
        return potionID;
    }

    /** Ticks left. */
    public int func_76459_b() {
        return duration;
    }

    public int func_76458_c() {
        return amplifier;
    }

    public String func_76453_d() {
        return Potion.field_76425_a[potionID].func_76393_a();
    }

    public boolean func_100011_g() {
        return isPotionDurationMax;
    }
}
