/* Stand-in for net.minecraft.client.shader.Framebuffer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.shader;

public class Framebuffer {
    public int field_147618_d;
    public int field_147620_b;
    public int field_147621_c;
    public int field_147622_a;
    public Framebuffer() {}
    /** Sizes the buffer to width x height (its texture the same size). */
    public Framebuffer(int width, int height, boolean useDepth) {
        func_147613_a(width, height);
    }
    public void func_147604_a(float p0, float p1, float p2, float p3) {}
    public void func_147606_d() {}
    public void func_147608_a() {}
    public void func_147610_a(boolean p0) {}
    public void func_147612_c() {}
    /** createBindFramebuffer: resizes; framebufferWidth/Height and the texture's size become width x height. */
    public void func_147613_a(int width, int height) {
        field_147621_c = field_147622_a = width;
        field_147618_d = field_147620_b = height;
    }
    public void func_147614_f() {}
}
