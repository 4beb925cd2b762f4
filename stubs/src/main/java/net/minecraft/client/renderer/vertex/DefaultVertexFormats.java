/* Stand-in for net.minecraft.client.renderer.vertex.DefaultVertexFormats of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.vertex;

/** The vertex layouts the game draws with. */
public class DefaultVertexFormats {
    /** POSITION */
    public static VertexFormat field_181705_e = new VertexFormat();
    /** POSITION_COLOR */
    public static VertexFormat field_181706_f = new VertexFormat();
    /** POSITION_TEX */
    public static VertexFormat field_181707_g = new VertexFormat();
    /** POSITION_TEX_COLOR */
    public static VertexFormat field_181709_i = new VertexFormat();
    /** POSITION_NORMAL */
    public static VertexFormat field_181710_j = new VertexFormat();
}
