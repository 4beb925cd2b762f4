/* Stand-in for net.minecraft.potion.PotionEffect of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.potion;

public class PotionEffect {
    public PotionEffect() {}
    public PotionEffect(int p0, int p1, int p2) {}
    public boolean func_100011_g() { return false; }
    public String func_76453_d() { return null; }
    public int func_76456_a() { return 0; }
    public int func_76458_c() { return 0; }
    public int func_76459_b() { return 0; }
}
