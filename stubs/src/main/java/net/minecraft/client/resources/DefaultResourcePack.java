/* Stand-in for net.minecraft.client.resources.DefaultResourcePack of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.resources;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** The game's own resources, read from the game's jar (the one that holds this class). */
public class DefaultResourcePack implements IResourcePack {
    /** getPackImage: /pack.png of the game's jar. */
    @Override
    public BufferedImage func_110586_a() throws IOException {
        try (InputStream in = DefaultResourcePack.class.getResourceAsStream("/pack.png")) {
            if (in == null) throw new FileNotFoundException("pack.png");
            return ImageIO.read(in);
        }
    }
}
