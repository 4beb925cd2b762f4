/* Stand-in for net.minecraft.client.resources.IResourcePack of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.resources;

import java.awt.image.BufferedImage;
import java.io.IOException;

/** One resource pack: the default one, a folder or a zip. */
public interface IResourcePack {
    /** getPackImage: the pack's pack.png. */
    BufferedImage func_110586_a() throws IOException;
}
