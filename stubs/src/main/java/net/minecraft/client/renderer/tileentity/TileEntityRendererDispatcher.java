/* Stand-in for net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.tileentity;

import net.minecraft.tileentity.TileEntity;

public class TileEntityRendererDispatcher {
    /** The game's one dispatcher. */
    public static TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();
    /** Camera position the tile entities are drawn relative to. */
    public static double field_147554_b;
    public static double field_147555_c;
    public static double field_147552_d;
    /** Tile entities drawn so far; the stand-in draws nothing but counts. */
    public int rendered;

    /** Draws a tile entity (ASM target of the tile-entity distance limit). */
    public void func_180546_a(TileEntity tileEntity, float partialTicks, int destroyStage) {
        rendered++;
    }
}
