/*
 * Covers the rules each setting type applies inside set: number snapping and clamping, a mode kept
 * to its list, cycling that wraps, and text cut to length. It also checks that listeners fire only
 * on real changes made through set.
 */
package dev.rift.client.setting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonPrimitive;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** What set does to a value before storing it, and when listeners react. */
class SettingRulesTest {

    @Test
    void numberIsSnappedToItsStepAndClamped() {
        // After the labels come the default 1.0, the range 0.5 to 2.5 and the step 0.05. 1.337
        // rounds to the nearest step, 1.35, and 9.0 is clamped to 2.5.
        NumberSetting n = new NumberSetting("scale", "Size", "", 1.0, 0.5, 2.5, 0.05);
        n.set(1.337);
        assertEquals(1.35, n.get());
        assertEquals("1.35", n.display(n.get()));
        n.set(9.0);
        assertEquals(2.5, n.get());
    }

    @Test
    void modeOutsideTheListIsRefusedAndCycleWraps() {
        ModeSetting m = new ModeSetting("format", "Format", "", "A", "A", "B", "C");
        // A mode not in the list leaves the value as it was.
        m.set("Z");
        assertEquals("A", m.get());
        // Stepping back from the first mode wraps to the last.
        m.cycle(-1);
        assertEquals("C", m.get());
    }

    @Test
    void textIsCutToItsMaximumLength() {
        // The maximum length is 4, so "Frames" keeps only its first four characters.
        TextSetting t = new TextSetting("label", "Label", "", "FPS", 4);
        t.set("Frames");
        assertEquals("Fram", t.get());
    }

    @Test
    void onChangeRunsOnceOnARealChangeAndNeverOnLoad() {
        AtomicInteger calls = new AtomicInteger();
        BooleanSetting b = new BooleanSetting("blur", "Blur", "", false);
        b.onChange(v -> calls.incrementAndGet());
        b.set(true);
        // Setting the same value again is not a change and does not call the listener.
        b.set(true);
        // fromJson loads false without calling the listener, so the count stays at 1 while the
        // value ends false.
        b.fromJson(new JsonPrimitive(false));
        assertEquals(1, calls.get());
        assertFalse(b.isOn());
    }
}
