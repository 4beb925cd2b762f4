/* Stand-in for net.minecraft.network.NetHandlerPlayServer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.network;

public class NetHandlerPlayServer {
    public void func_147364_a(double p0, double p1, double p2, float p3, float p4) {}
}
