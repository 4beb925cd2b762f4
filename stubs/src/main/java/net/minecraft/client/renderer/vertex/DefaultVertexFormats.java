/* Stand-in for net.minecraft.client.renderer.vertex.DefaultVertexFormats of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
    public static VertexFormat field_181705_e;
    public static VertexFormat field_181706_f;
    public static VertexFormat field_181707_g;
    public static VertexFormat field_181709_i;
    public static VertexFormat field_181710_j;
}
