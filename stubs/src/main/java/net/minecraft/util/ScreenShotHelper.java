/* Stand-in for net.minecraft.util.ScreenShotHelper of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import net.minecraft.client.shader.Framebuffer;

public class ScreenShotHelper {
    /**
     * saveScreenshot: writes the frame as a PNG under the game folder's screenshots/ with the name
     * given, and answers the chat line that tells of it. The stand-in draws nothing, so the frame
     * is blank.
     */
    public static IChatComponent func_148259_a(File gameDir, String name, int width, int height, Framebuffer buffer) {
        File file = new File(new File(gameDir, "screenshots"), name);
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
            return new ChatComponentText("Saved screenshot as " + file.getName());
        } catch (Exception e) {
            return new ChatComponentText("Couldn't save screenshot: " + e.getMessage());
        }
    }
}
