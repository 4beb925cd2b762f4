/*
 * Tests the HUD editor on an 854 x 480 screen with only the FPS display enabled, driving it with
 * mouse and keys. Each test starts the game in its own temp folder, switches every module off
 * except fps, and opens a new editor.
 */
package dev.rift.client.ui.screen;

import static dev.rift.client.TestGame.click;
import static dev.rift.client.TestGame.key;
import static dev.rift.client.TestGame.mouse;
import static dev.rift.client.TestGame.move;
import static dev.rift.client.TestGame.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonParser;

import dev.rift.client.RiftClient;
import dev.rift.client.TestGame;
import dev.rift.client.module.HudModule;
import dev.rift.client.module.Module;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.input.Keyboard;

/** The HUD editor (854 x 480 at GUI scale 1) with only the FPS display on, driven by mouse and keys. */
class HudEditorScreenTest {

    @TempDir
    File game;
    HudModule fps;

    @BeforeEach
    void start() {
        TestGame.start(game);
        for (Module m : RiftClient.modules().getModules()) m.setEnabled(false);
        fps = (HudModule) RiftClient.modules().get("fps");
        fps.setEnabled(true);
        open(new HudEditorScreen());
    }

    /** The element's centre x. */
    float centre() {
        // getX takes the screen width, and the centre is the left edge plus half the scaled width.
        return fps.getX(854) + fps.getScaledWidth() / 2;
    }

    @Test
    void draggingSnapsToTheCentreUnlessCtrlIsHeldAndClosingSavesThePosition() throws Exception {
        float x = fps.getX(854), y = fps.getY(480), w = fps.getScaledWidth();
        move(x + 5, y + 5);
        mouse(0, true, 0, x + 5, y + 5);
        // 3 px right of the screen's centre, at a height far from every snap line
        float to = x + 5 + 430 - (x + w / 2);
        move(to, 105);
        assertEquals(427, centre(), 0.5);
        // Holding left Ctrl turns snapping off, so the same move leaves the centre at 430.
        key(Keyboard.KEY_LCONTROL, '\0', true);
        move(to, 105);
        assertEquals(430, centre(), 1);
        key(Keyboard.KEY_LCONTROL, '\0', false);
        mouse(0, false, 0, to, 105);

        File config = new File(game, "config/" + RiftClient.MODID + "/config.json");
        // The config is deleted so that the file read back must be the one written when Escape
        // closes the editor.
        config.delete();
        key(Keyboard.KEY_ESCAPE, '\0');
        assertEquals(fps.positionToJson(), JsonParser.parseString(new String(Files.readAllBytes(config.toPath())))
                .getAsJsonObject().getAsJsonObject("modules").getAsJsonObject("fps").get("position"));
    }

    @Test
    void cornerResizesWheelScalesRightClickResetsAndTheCrossSwitchesOff() throws Exception {
        float x = fps.getX(854), y = fps.getY(480), w = fps.getScaledWidth(), h = fps.getScaledHeight();
        move(x + w, y + h);
        // Dragging the bottom-right corner out by half the size scales the element to about 1.5.
        mouse(0, true, 0, x + w, y + h);
        move(x + 1.5f * w, y + 1.5f * h);
        mouse(0, false, 0, x + 1.5f * w, y + 1.5f * h);
        assertEquals(1.5, fps.getScale(), 0.05);

        float scale = fps.getScale();
        // One wheel notch up over the element adds 0.05 to the scale.
        mouse(-1, false, 120, x + 5, y + 5);
        assertEquals(scale + 0.05, fps.getScale(), 1e-4);

        // A right-click resets the scale to 1 and the x position to where it started.
        click(x + 5, y + 5, 1);
        assertEquals(1, fps.getScale());
        assertEquals(x, fps.getX(854));

        // The top-right corner holds the cross that switches the element off.
        click(x + w, y);
        assertFalse(fps.isEnabled());
    }
}
