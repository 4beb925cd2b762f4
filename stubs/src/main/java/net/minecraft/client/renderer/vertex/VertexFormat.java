/* Stand-in for net.minecraft.client.renderer.vertex.VertexFormat of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
}
