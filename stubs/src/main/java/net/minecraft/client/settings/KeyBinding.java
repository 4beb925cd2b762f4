/* Stand-in for net.minecraft.client.settings.KeyBinding of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.settings;

public class KeyBinding {
    public KeyBinding() {}
    public KeyBinding(String p0, int p1, String p2) {}
    public static void func_74508_b() {}
    public int func_151463_i() { return 0; }
    public boolean func_151468_f() { return false; }
    public int func_151469_h() { return 0; }
    public boolean func_151470_d() { return false; }
}
