/*
 * Checks two sky sources. The first is a resource pack with an optifine/sky/world0 layer, which
 * PackSkies loads and uses to tint fog by time of day. The second is a plain image in
 * SkyboxLibrary's folder, which is decoded on a background thread into a texture with a horizon
 * colour. Both tests start a Minecraft over a per-test temporary folder. The image helper writes a
 * flat 30×20 image in 0x336699, so the expected fog and horizon colours are that colour's
 * channels.
 */
package dev.rift.client.feature.sky;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.rift.client.util.Folders;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.resources.ResourcePackRepository;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.WorldType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Skies from texture packs and from the skyboxes folder. */
class SkiesTest {

    @TempDir
    File game;

    @Test
    void packSkyGivesOneLayerWithItsFadeTimesAndBlend() throws Exception {
        Minecraft mc = new Minecraft(game, 854, 480);
        ResourcePackRepository repo = mc.func_110438_M();
        File pack = new File(repo.func_110612_e(), "Sky Pack");
        File dir = new File(pack, "assets/minecraft/optifine/sky/world0");
        dir.mkdirs();
        Files.write(new File(pack, "pack.mcmeta").toPath(),
                "{\"pack\":{\"pack_format\":1,\"description\":\"sky\"}}".getBytes(StandardCharsets.UTF_8));
        // A night layer: fades in 18:00-19:00, out until 05:00; alpha blending colours the fog.
        Files.write(new File(dir, "sky1.properties").toPath(),
                "startFadeIn=18:00\nendFadeIn=19:00\nendFadeOut=05:00\nblend=alpha\n".getBytes(StandardCharsets.UTF_8));
        image(new File(dir, "sky1.png"));
        // PackSkies is registered before the repository calls and the game reload that follow;
        // layerCount is read only after all of them.
        PackSkies.register();
        repo.func_110611_a();
        repo.func_148527_a(repo.func_110609_b());
        mc.func_110436_a();

        // One properties file with its png gives exactly one layer.
        assertEquals(1, PackSkies.layerCount());
        WorldClient world = new WorldClient(new WorldSettings(0L, WorldSettings.GameType.CREATIVE, false, false, WorldType.field_77137_b), 0);
        float[] fog = {0f, 0f, 0f};
        world.worldTime = 6000L; // noon: the layer is faded out
        // blendFog changes the fog array in place; while the layer is faded out it leaves the
        // array as it was, here black.
        PackSkies.blendFog(world, 0f, fog, 1f);
        assertArrayEquals(new float[] {0f, 0f, 0f}, fog);
        world.worldTime = 18000L; // midnight: fully in, the fog takes its horizon colour
        PackSkies.blendFog(world, 0f, fog, 1f);
        // The expected channels are 0x33, 0x66 and 0x99 over 255, about 0.2, 0.4 and 0.6, allowing
        // 1e-3 for rounding.
        assertArrayEquals(new float[] {0x33 / 255f, 0x66 / 255f, 0x99 / 255f}, fog, 1e-3f);
    }

    @Test
    void skyboxImageIsListedAndDecodedIntoTextureWithHorizonColour() throws Exception {
        new Minecraft(game, 854, 480);
        // Points the client's folders at this test's temporary directory before
        // SkyboxLibrary.folder() is asked where to write images.
        Folders.setConfigDir(new File(game, "config/riftclient"));
        image(new File(SkyboxLibrary.folder(), "night.png"));
        // A large blank image, so its decode is the one picked and then overtaken by night.png's.
        ImageIO.write(new BufferedImage(3600, 2400, BufferedImage.TYPE_INT_ARGB), "png", new File(SkyboxLibrary.folder(), "big.png"));

        assertTrue(SkyboxLibrary.names().contains("night.png"));
        SkyboxLibrary.texture("big.png"); // picked, then overtaken at once by the next pick
        int texture = SkyboxLibrary.texture("night.png");
        // texture stays negative until the background decode is done; polling up to 500 times at
        // 10 ms gives about five seconds.
        for (int i = 0; i < 500 && texture < 0; i++) {
            Thread.sleep(10);
            texture = SkyboxLibrary.texture("night.png");
        }
        assertTrue(texture >= 0);
        // The reported width is that of night.png, 30, not big.png's 3600.
        assertEquals(30, SkyboxLibrary.textureWidth());
        assertEquals(0x336699, SkyboxLibrary.horizonColor("night.png") & 0xFFFFFF);
        // Once the overtaken decode of big.png has ended too, size and horizon still describe night.png.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("Rift skybox loader"))) {
            Thread.sleep(10);
        }
        // The first status line is the name, a middle dot, then width×height.
        assertEquals("night.png · 30×20", SkyboxLibrary.statusLines("night.png").get(0));
        assertEquals(0x336699, SkyboxLibrary.horizonColor("night.png") & 0xFFFFFF);
    }

    /** A 3:2 sky image in one colour. */
    private static void image(File file) throws Exception {
        // 30×20 gives the 3:2 ratio, and the full fill makes every pixel, the horizon row
        // included, 0x336699.
        BufferedImage img = new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x336699));
        g.fillRect(0, 0, 30, 20);
        g.dispose();
        ImageIO.write(img, "png", file);
    }
}
