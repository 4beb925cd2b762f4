/*
 * Checks that setting PerformanceManager's preset to 3 pushes a bundle of values into the game's
 * settings and into the manager's own settings. matchesPreset compares the current values with
 * that bundle, so changing any one of them breaks the match.
 */
package dev.rift.client.perf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The FPS preset slider. */
class PerformanceManagerTest {

    @TempDir
    File dir;

    @Test
    void presetWritesItsBundleAndAModifiedValueBreaksTheMatch() {
        GameSettings gs = new Minecraft(dir, 854, 480).field_71474_y;
        PerformanceManager perf = new PerformanceManager();
        perf.preset.set(3.0); // "Extreme", as the slider sets it
        assertEquals(6, gs.field_151451_c);
        assertFalse(gs.field_74347_j);
        assertEquals(260, gs.field_74350_i);
        assertTrue(perf.hudCache.isOn());
        // The distance comes back squared: 32 blocks gives 32 × 32 = 1024.
        assertEquals(32 * 32, perf.nametagDistSq());
        assertTrue(perf.matchesPreset(3));
        gs.field_74345_l = 2; // clouds back to Fancy
        assertFalse(perf.matchesPreset(3));
    }
}
