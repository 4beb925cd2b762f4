/* Stand-in for net.minecraft.client.renderer.RenderGlobal of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer;

import net.minecraft.util.AxisAlignedBB;

public class RenderGlobal {
    public static void func_181563_a(AxisAlignedBB p0, int p1, int p2, int p3, int p4) {}
    public void func_174979_m() {}
    public void func_72712_a() {}
}
