package dev.rift.client.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.rift.client.RiftClient;
import dev.rift.client.util.Folders;
import dev.rift.client.util.Reflect;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.renderer.entity.RendererLivingEntity;
import net.minecraft.client.renderer.entity.layers.LayerCape;
import net.minecraft.client.settings.KeyBinding;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client cape on the player model and the custom cape library. */
class CapesTest {

    @TempDir
    static File game;
    static Minecraft mc;
    static ClientSettings settings;

    @BeforeAll
    static void start() throws Exception {
        mc = new Minecraft(game, 854, 480);
        Folders.setConfigDir(new File(game, "config/riftclient"));
        // The settings are built directly, so the mod's own start-up never runs.
        settings = new ClientSettings(new KeyBinding("Open Rift Menu", 54, RiftClient.NAME));
        Field f = RiftClient.class.getDeclaredField("settings");
        f.setAccessible(true);
        // The field is static, so no instance is passed; setAccessible lets the test write it
        // whatever its access.
        f.set(null, settings);
    }

    @Test
    void installReplacesCapeLayersAndLayerDrawsLocalCapeOnlyWhileClientCapeOn() throws Exception {
        RiftCape.install();
        RiftLayerCape layer = null;
        // The renderer's layer list is read by reflection, under whichever of the two names is
        // found.
        Field list = Reflect.field(RendererLivingEntity.class, "layerRenderers", "field_177097_h");
        // No RenderPlayer in the skin map may keep a LayerCape, and the RiftLayerCape kept is the
        // last one found.
        for (RenderPlayer r : mc.func_175598_ae().getSkinMap().values()) {
            for (Object l : (List<?>) Reflect.get(list, r)) {
                assertFalse(l.getClass() == LayerCape.class);
                if (l instanceof RiftLayerCape) layer = (RiftLayerCape) l;
            }
        }
        assertNotNull(layer);

        // A blank 64 by 32 image, read only after the decoder has finished with it.
        CapeLibrary.Cape cape = waitFor(image("mine.png", 64, 32));
        settings.capeSelection.set("mine.png");
        // A local player is set so the layer has someone to draw.
        mc.field_71439_g = new EntityPlayerSP(null);
        settings.riftCape.set(false);
        layer.func_177141_a(mc.field_71439_g, 0, 0, 1, 0, 0, 0, 0.0625F);
        // With riftCape off, the render call leaves the cape's textures null, meaning it was never
        // bound.
        assertNull(cape.textures);
        settings.riftCape.set(true);
        layer.func_177141_a(mc.field_71439_g, 0, 0, 1, 0, 0, 0, 0.0625F);
        assertNotNull(cape.textures, "the selected cape was bound to be drawn");
    }

    @Test
    void libraryListsDecodesAndSelectsCapesAndGivesReasonForUnusableFiles() throws Exception {
        // The 66 pixel height is three 22 pixel frames, since 66 / 22 = 3.
        CapeLibrary.Cape sheet = waitFor(image("sheet.png", 46, 66));
        // Text saved under a .png name, so the file is listed but cannot be decoded.
        Files.write(new File(CapeLibrary.folder(), "broken.png").toPath(), "not an image".getBytes());
        CapeLibrary.Cape broken = waitFor("broken.png");

        assertEquals(3, sheet.frames(), "an OptiFine sheet of three 46x22 frames");
        assertNull(sheet.error());
        assertEquals("not a PNG or JPG image", broken.error());
        settings.capeSelection.set("sheet.png");
        // Selecting by file name is expected to return the very same Cape object that the library
        // listed.
        assertSame(sheet, CapeLibrary.selected());
    }

    private static String image(String name, int w, int h) throws Exception {
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", new File(CapeLibrary.folder(), name));
        return name;
    }

    /** The listed cape of that file name, once the background decoder is done with it. */
    private static CapeLibrary.Cape waitFor(String id) throws InterruptedException {
        // The library is refreshed first, so a file written just before is listed.
        CapeLibrary.refresh(true);
        for (CapeLibrary.Cape c : CapeLibrary.list()) {
            if (!c.id.equals(id)) continue;
            // Polls at most 500 times at 10 ms, about five seconds, and the assertion after it
            // fails if decoding is still running.
            for (int i = 0; i < 500 && c.isLoading(); i++) Thread.sleep(10);
            assertFalse(c.isLoading());
            return c;
        }
        // Reached only when no listed cape has that id.
        throw new AssertionError(id + " is not listed");
    }
}
