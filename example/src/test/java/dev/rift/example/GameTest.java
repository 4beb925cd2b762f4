/*
 * Drives the mod through RiftExample's start, tick and frame, each test in a fresh game. Every
 * test first calls Games.relaunched. In the outer call it runs the same method again in a new
 * LaunchClassLoader and returns true, so the outer body is skipped. In the inner call it returns
 * false and the body runs on transformed classes. Input is simulated by pushing LWJGL mouse and
 * key events and then calling tick, which either hands them to the open screen or routes them
 * through key bindings and the event bus. Drawing is checked through frame, a recording font and
 * the GL matrices it leaves.
 */
package dev.rift.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.rift.client.RiftClient;
import dev.rift.client.module.Module;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.ui.screen.ClientMenuScreen;
import dev.rift.client.ui.screen.HudEditorScreen;
import dev.rift.client.ui.screen.RiftMainMenu;
import dev.rift.client.util.CpsTracker;

import java.io.File;
import java.io.StringWriter;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiIngameMenu;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/** The mod as the example's game part starts and runs it, each test in a fresh game. */
class GameTest {

    @Test
    void startBuildsTheClientAndLoadsItsConfig() throws Throwable {
        // The inner run throws its own failure back out through relaunched, so skipping the body
        // here cannot hide a failed test.
        if (Games.relaunched()) return;
        File dir = Games.newDir();
        File config = new File(dir, "config/riftclient/config.json");
        // mkdirs returning true proves the folder is new, so the config written next is the only
        // one start can read.
        assertTrue(config.getParentFile().mkdirs());
        Files.writeString(config.toPath(), "{\"modules\": {\"fps\": {\"enabled\": true}}}");
        Minecraft mc = RiftExample.start(dir, 854, 480);

        assertEquals(config.getParentFile(), RiftClient.configDir());
        assertTrue(new File(dir, "resourcepacks/Rift Pack/pack.mcmeta").isFile());
        assertTrue(mc.field_71474_y.field_151453_l.contains("Rift Pack"));
        assertTrue(Arrays.asList(mc.field_71474_y.field_74324_K).containsAll(List.of(RiftClient.keyMenu(), RiftClient.keyZoom())));
        assertEquals(32, RiftClient.modules().getModules().size());
        // fps was switched on only by the config file written above, so this shows start loaded
        // it.
        assertTrue(RiftClient.modules().get("fps").isEnabled());
        // The dispatcher is on the bus: it swapped the title screen.
        assertInstanceOf(RiftMainMenu.class, mc.field_71462_r);
    }

    @Test
    void titleScreenStaysVanillaWhileRiftTitleScreenIsOff() throws Throwable {
        if (Games.relaunched()) return;
        Minecraft mc = Games.start();
        // The dispatcher checks this setting each time a title screen opens, so the same
        // GuiMainMenu is kept while it is off and replaced once it is back on.
        RiftClient.settings().customMainMenu.set(false);
        mc.func_147108_a(new GuiMainMenu());
        assertEquals(GuiMainMenu.class, mc.field_71462_r.getClass());
        RiftClient.settings().customMainMenu.set(true);
        mc.func_147108_a(new GuiMainMenu());
        assertInstanceOf(RiftMainMenu.class, mc.field_71462_r);
    }

    @Test
    void pauseMenuButtonOpensTheClientMenu() throws Throwable {
        if (Games.relaunched()) return;
        Minecraft mc = Games.start();
        Games.world(mc);
        mc.func_147108_a(new GuiIngameMenu());
        GuiScreen pause = mc.field_71462_r;
        // A left click in the middle of the Rift Client button, in display pixels from the bottom.
        int scale = new ScaledResolution(mc).func_78325_e();
        int x = pause.field_146294_l / 2;
        // For a screen height h this is h / 4 + 138, so a 240-unit screen gives 198. The first
        // terms place the button, and the +10 moves the point down into its middle.
        int y = pause.field_146295_m / 4 + 144 - 16 + 10;
        // Scaled units are turned into display pixels counted up from the bottom, the inverse of
        // the mapping in RiftExample.frame. With a 480-pixel display, scale 2 and y 198, this
        // gives 480 - 396 - 1 = 83. Mapping that back over a 240-unit height gives 240 - 41 - 1 =
        // 198.
        Mouse.pushEvent(0, true, 0, x * scale, mc.field_71440_d - y * scale - 1);
        // A screen is open, so tick hands the click to the pause screen and not to the bus.
        RiftExample.tick(mc);
        assertInstanceOf(ClientMenuScreen.class, mc.field_71462_r);
    }

    @Test
    void menuKeyOpensTheHudEditorInAWorldButNotOnTheTitleScreen() throws Throwable {
        if (Games.relaunched()) return;
        Minecraft mc = Games.start();
        Keyboard.pushEvent(Keyboard.KEY_RSHIFT, '\0', true);
        // On the title screen, tick hands the key to the open screen, so the menu binding never
        // fires and the screen stays the same.
        RiftExample.tick(mc);
        assertInstanceOf(RiftMainMenu.class, mc.field_71462_r);
        Games.world(mc);
        Keyboard.pushEvent(Keyboard.KEY_RSHIFT, '\0', true);
        // Games.world leaves no screen open, so the same key now goes through KeyBinding and the
        // KeyInputEvent, and the handler opens the HUD editor.
        RiftExample.tick(mc);
        assertInstanceOf(HudEditorScreen.class, mc.field_71462_r);
    }

    @Test
    void hudIsDrawnOncePerFrameAndAThrowingElementIsSwitchedOffAndLoggedOnce() throws Throwable {
        if (Games.relaunched()) return;
        Minecraft mc = Games.start();
        Games.world(mc);
        // Any text starting with XYZ throws, and the assertions below expect the coordinates
        // element to be the one that hits this.
        List<String> drawn = recordDrawnText(mc, "XYZ");
        StringWriter log = new StringWriter();
        WriterAppender appender = WriterAppender.newBuilder().setName("test").setTarget(log).build();
        appender.start();
        ((Logger) RiftClient.LOG).addAppender(appender);
        Module coordinates = RiftClient.modules().get("coordinates");
        RiftClient.modules().get("fps").setEnabled(true);
        coordinates.setEnabled(true);

        RiftExample.frame(mc, 0);
        // This is one extra CROSSHAIRS Post outside any frame. The count of two FPS draws over two
        // frames shows the HUD is drawn once per frame and not once per Post event.
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(0, new ScaledResolution(mc), RenderGameOverlayEvent.ElementType.CROSSHAIRS));
        RiftExample.frame(mc, 0);
        assertEquals(2, drawn.stream().filter(s -> s.endsWith(" FPS")).count());
        assertFalse(coordinates.isEnabled());
        // The number of pieces minus one is the number of matches. Exactly one means the failure
        // was logged once and the element, once switched off, did not fail again in the second
        // frame.
        assertEquals(1, log.toString().split("HUD element Coordinates failed").length - 1);
    }

    @Test
    void heldZoomKeyNarrowsTheFramesProjection() throws Throwable {
        if (Games.relaunched()) return;
        Minecraft mc = Games.start();
        Games.world(mc);
        Module zoom = RiftClient.modules().get("zoom");
        zoom.setEnabled(true);
        // With smoothing off, the full zoom applies in the very next frame instead of easing in.
        zoom.getSettings().stream().filter(s -> s.getId().equals("smooth")).forEach(s -> ((BooleanSetting) s).set(false));
        // The projection's y scale is 1 / tan(fov / 2): the FOV option's 70 degrees, then a quarter at zoom 4.
        RiftExample.frame(mc, 0);
        // 1 / tan(35°) is about 1.428.
        assertEquals(1 / Math.tan(Math.toRadians(35)), projectionScale(), 1e-4);
        Keyboard.pushEvent(RiftClient.keyZoom().func_151463_i(), '\0', true);
        // No screen is open, so tick sets the zoom binding as held before the next frame is drawn.
        RiftExample.tick(mc);
        RiftExample.frame(mc, 0);
        // 70 / 4 = 17.5°, so half is 8.75° and the scale is about 6.51. The larger tolerance
        // allows for that bigger value.
        assertEquals(1 / Math.tan(Math.toRadians(70 / 4.0 / 2)), projectionScale(), 1e-3);
    }

    @Test
    void ownNametagIsDrawnInThirdPersonOnly() throws Throwable {
        if (Games.relaunched()) return;
        Minecraft mc = Games.start();
        Games.world(mc);
        List<String> drawn = recordDrawnText(mc, null);
        RiftClient.modules().get("nametags").setEnabled(true);
        String name = mc.field_71439_g.func_70005_c_();
        RiftExample.frame(mc, 0);
        assertFalse(drawn.contains(name));
        // This option value is the case the test name calls third person.
        mc.field_71474_y.field_74320_O = 1;
        RiftExample.frame(mc, 0);
        assertTrue(drawn.contains(name));
    }

    /** Gives the game a font that records each text it draws; a text starting with failOn, if given, throws instead. */
    private static List<String> recordDrawnText(Minecraft mc, String failOn) {
        List<String> drawn = new ArrayList<>();
        mc.field_71466_p = new FontRenderer() {
            @Override
            public int func_175065_a(String text, float x, float y, int color, boolean dropShadow) {
                // The throw comes before recording, so failing text never appears in the list.
                if (failOn != null && text.startsWith(failOn)) throw new IllegalStateException("font failure");
                drawn.add(text);
                return super.func_175065_a(text, x, y, color, dropShadow);
            }
        };
        return drawn;
    }

    private static float projectionScale() {
        FloatBuffer m = BufferUtils.createFloatBuffer(16);
        GL11.glGetFloat(GL11.GL_PROJECTION_MATRIX, m);
        // In column-major order, element 5 is row 1, column 1: the projection's y scale.
        return m.get(5);
    }

    @Test
    void clickCountsForCpsAndTheWheelIsCancelledWhileHotbarScrollingIsDisabled() throws Throwable {
        if (Games.relaunched()) return;
        Minecraft mc = Games.start();
        Games.world(mc);
        Mouse.pushEvent(0, true, 0, 100, 100);
        // One press and one release of button 0 count as a single left click.
        Mouse.pushEvent(0, false, 0, 100, 100);
        RiftExample.tick(mc);
        assertEquals(1, CpsTracker.left());

        RiftClient.settings().disableHotbarScroll.set(true);
        // Button -1 with a wheel delta of 120 is a wheel-only event.
        Mouse.pushEvent(-1, false, 120, 100, 100);
        // next() makes this event current, so the MouseEvent posted next reads it. post returns
        // true when a handler cancelled the event.
        assertTrue(Mouse.next());
        assertTrue(MinecraftForge.EVENT_BUS.post(new MouseEvent()));
    }
}
