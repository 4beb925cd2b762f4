/*
 * Shows clicks per second as text through TextHudModule. EventDispatcher.onMouse feeds CpsTracker,
 * so getValue only reads its left and, optionally, right counts; the preview reads the same live
 * numbers.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.TextHudModule;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.util.CpsTracker;

/** Shows how fast you click. */
public class CpsModule extends TextHudModule {

    private final BooleanSetting right = add(new BooleanSetting("right", "Right Clicks",
            "Also show right-click CPS.", true));

    public CpsModule() {
        super("cps", "CPS Display", "Shows how many times you click per second.", "⚡",
                Category.HUD, 0.01, 0.075, "CPS", "Value Label");
    }

    @Override
    protected String getValue(boolean preview) {
        // Left first: 9 left and 4 right clicks in the last second read "9 | 4".
        return right.isOn() ? CpsTracker.left() + " | " + CpsTracker.right() : String.valueOf(CpsTracker.left());
    }
}
