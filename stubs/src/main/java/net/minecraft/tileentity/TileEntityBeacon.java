/* Stand-in for net.minecraft.tileentity.TileEntityBeacon of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.tileentity;

public class TileEntityBeacon extends TileEntity {
}
