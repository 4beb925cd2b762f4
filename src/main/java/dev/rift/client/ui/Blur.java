/*
 * Wraps the game's menu blur so that several callers in one frame trigger it only once, keyed by
 * the client's frame counter.
 */
package dev.rift.client.ui;

import net.minecraft.class_310;

/**
 * Background blur using the game's own menu blur, applied at most once per frame.
 */
public final class Blur {

    private static long lastFrame = -1;

    private Blur() {}

    public static boolean isSupported() {
        return true;
    }

    /**
     * Applies the blur on the first call of a frame when the blur option is above zero.
     * Returns true only for the call that actually blurred.
     */
    public static boolean render(float radius) {
        class_310 mc = class_310.method_1551();
        long frame = mc.method_47600();
        // Later calls in the same frame return false. When the game's blur option is zero,
        // lastFrame is not updated, so nothing is recorded for that frame.
        if (frame != lastFrame && mc.field_1690.method_57703() > 0) {
            lastFrame = frame;
            if (Render2D.ctx() != null) Render2D.ctx().method_51452(); // flush queued geometry before the blur
            mc.field_1773.method_57796();
            mc.method_1522().method_1235(false);
            return true;
        }
        return false;
    }
}
