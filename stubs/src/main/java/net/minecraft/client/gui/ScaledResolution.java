/* Stand-in for net.minecraft.client.gui.ScaledResolution of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.gui;

public class ScaledResolution {
    public double func_78324_d() { return 0.0; }
    public int func_78325_e() { return 0; }
    public double func_78327_c() { return 0.0; }
}
