/*
 * Replaces the game's mouse helper (RiftClient.postInit installs it as mc.field_71417_B), so every
 * mouse delta the game turns into camera rotation passes through here once a frame. The delta comes
 * from RawInput while it is active and from the game otherwise, and is then scaled by the zoom's
 * sensitivity factor. Scaling keeps the fractional remainder, so slow movement while zoomed is not
 * lost to the int deltas.
 */
package dev.rift.client.feature;

import dev.rift.client.module.impl.ZoomModule;

import net.minecraft.util.MouseHelper;

/**
 * The game's mouse helper with raw input and zoom sensitivity.
 */
public class RiftMouseHelper extends MouseHelper {

    /** Fractions of a pixel left over by scaling, carried into the next frame. */
    private float restX;
    private float restY;

    /** Reads this frame's deltas, then scales them by the zoom's sensitivity factor. */
    @Override
    public void func_74374_c() {
        if (RawInput.isActive()) {
            int[] d = RawInput.consume();
            field_74377_a = d[0];
            // The device counts y downward; the game's delta grows upward.
            field_74375_b = -d[1];
        } else {
            super.func_74374_c();
        }
        float factor = ZoomModule.sensitivityFactor();
        if (factor == 1f) {
            restX = 0f;
            restY = 0f;
            return;
        }
        float x = field_74377_a * factor + restX;
        float y = field_74375_b * factor + restY;
        // The casts truncate toward zero, so the remainder keeps the sign of the movement.
        field_74377_a = (int) x;
        field_74375_b = (int) y;
        restX = x - field_74377_a;
        restY = y - field_74375_b;
    }
}
