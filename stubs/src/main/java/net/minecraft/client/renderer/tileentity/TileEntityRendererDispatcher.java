/* Stand-in for net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.tileentity;

public class TileEntityRendererDispatcher {
    public static double field_147552_d;
    public static double field_147554_b;
    public static double field_147555_c;
}
