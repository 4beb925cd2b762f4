/* Stand-in for net.minecraft.world.WorldProvider of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world;

import net.minecraftforge.client.IRenderHandler;

public class WorldProvider {
    public int func_177502_q() { return 0; }
    public float[] func_76560_a(float p0, float p1) { return null; }
    public boolean func_76561_g() { return false; }
    public double func_76565_k() { return 0.0; }
    public boolean func_76569_d() { return false; }
    public String func_80007_l() { return null; }
    public IRenderHandler getSkyRenderer() { return null; }
    public void setSkyRenderer(IRenderHandler p0) {}
}
