package dev.rift.client.feature;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import dev.rift.client.RiftClient;
import dev.rift.client.module.impl.ZoomModule;
import dev.rift.client.setting.Setting;

import java.io.File;
import java.lang.reflect.Field;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.settings.KeyBinding;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.input.Mouse;

/** Zoom's lower mouse sensitivity, applied by the game's mouse helper. */
class RiftMouseHelperTest {

    @TempDir
    File game;

    @Test
    @SuppressWarnings("unchecked")
    void zoomScalesMouseDeltasKeepingFractionsAndNoZoomPassesThem() throws Exception {
        Minecraft mc = new Minecraft(game, 854, 480);
        mc.field_71439_g = new EntityPlayerSP(null);
        Field key = RiftClient.class.getDeclaredField("keyZoom");
        key.setAccessible(true);
        key.set(null, new KeyBinding("Zoom", 44, RiftClient.NAME));
        ZoomModule zoom = new ZoomModule();
        zoom.setEnabled(true);
        // Turns off the "smooth" setting, which the expected deltas below assume.
        for (Setting<?> s : zoom.getSettings()) if (s.getId().equals("smooth")) ((Setting<Boolean>) s).set(false);
        RiftMouseHelper mouse = new RiftMouseHelper();

        // Marks key 44 as down through KeyBinding's static key state, which the render tick after
        // it reads.
        KeyBinding.func_74510_a(44, true);
        zoom.onRenderTickStart(0f); // default zoom level 4
        // At a quarter, 40 becomes 10 and -20 becomes -5.
        assertArrayEquals(new int[] {10, -5}, move(mouse, 40, -20));
        // 3 px at a quarter is 0.75: nothing at first, then 1 once the remainder adds up
        assertArrayEquals(new int[] {0, 0}, move(mouse, 3, 0));
        // Two calls of 0.75 add up to 1.5, of which 1 is passed on.
        assertArrayEquals(new int[] {1, 0}, move(mouse, 3, 0));

        KeyBinding.func_74510_a(44, false);
        zoom.onRenderTickStart(0f);
        // With the key up, the same move comes through at full size.
        assertArrayEquals(new int[] {40, -20}, move(mouse, 40, -20));
    }

    private static int[] move(RiftMouseHelper mouse, int dx, int dy) {
        // Pushes an absolute position offset by dx and dy from the current cursor, so the move
        // shows as that much motion.
        Mouse.pushEvent(-1, false, 0, Mouse.getX() + dx, Mouse.getY() + dy);
        mouse.func_74374_c();
        // Returns the two fields the helper filled, as x and y.
        return new int[] {mouse.field_74377_a, mouse.field_74375_b};
    }
}
