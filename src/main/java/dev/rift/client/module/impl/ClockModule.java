/*
 * Shows the computer's local time of day as text through TextHudModule, read on every render in
 * a 12-hour ("2:05 PM") or 24-hour ("14:05") form. It is the wall clock, not the world's time.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.TextHudModule;
import dev.rift.client.setting.BooleanSetting;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** Shows the real time. */
public class ClockModule extends TextHudModule {

    private final BooleanSetting twentyFour = add(new BooleanSetting("twentyFour", "24-Hour Clock",
            "Show 14:05 instead of 2:05 PM.", false));

    public ClockModule() {
        super("clock", "Clock", "Shows the time of day on your computer.", "◷",
                Category.HUD, 0.01, 0.27, "Time", "Value Only");
    }

    @Override
    protected String getValue(boolean preview) {
        // Locale.ROOT keeps the digits and the AM/PM marker the same on every system.
        return LocalTime.now().format(DateTimeFormatter.ofPattern(twentyFour.isOn() ? "HH:mm" : "h:mm a", Locale.ROOT));
    }
}
