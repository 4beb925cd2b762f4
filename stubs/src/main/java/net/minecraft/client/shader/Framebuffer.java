/* Stand-in for net.minecraft.client.shader.Framebuffer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.shader;

public class Framebuffer {
    public int field_147618_d;
    public int field_147620_b;
    public int field_147621_c;
    public int field_147622_a;
    public Framebuffer() {}
    public Framebuffer(int p0, int p1, boolean p2) {}
    public void func_147604_a(float p0, float p1, float p2, float p3) {}
    public void func_147606_d() {}
    public void func_147608_a() {}
    public void func_147610_a(boolean p0) {}
    public void func_147612_c() {}
    public void func_147613_a(int p0, int p1) {}
    public void func_147614_f() {}
}
