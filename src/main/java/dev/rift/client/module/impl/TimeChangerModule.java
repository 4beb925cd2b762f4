/*
 * Draws the world at a chosen time of day. Each render tick the start hook saves the client
 * world's time and writes the chosen time of the same day in its place, and the end hook or
 * onDisable writes the saved time back, so the sky, light and stars follow the chosen time while
 * client ticks, which run outside the render tick, keep the real one. The world the time was
 * written to doubles as the "applied" mark, so a tick whose start returned early restores nothing.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.Module;
import dev.rift.client.setting.NumberSetting;

import java.util.Locale;

import net.minecraft.world.storage.WorldInfo;

/** Fixed client-side time of day. */
public class TimeChangerModule extends Module {

    /**
     * In ticks from 06:00: 6000 is noon and 18000 midnight.
     */
    private final NumberSetting time = add(new NumberSetting("time", "Time of Day",
            "The time the world is shown at.", 6000, 0, 23500, 500)
            .format(v -> String.format(Locale.ROOT, "%02d:%02d", ((int) v / 1000 + 6) % 24, (int) v % 1000 * 60 / 1000)));

    private long saved;
    private WorldInfo applied;

    public TimeChangerModule() {
        super("timechanger", "Time Changer",
                "Shows the world at the time of day you choose. Only you see it.", "☾", Category.VISUAL);
    }

    @Override
    public void onRenderTickStart(float partialTicks) {
        if (mc.field_71441_e == null) return;
        WorldInfo info = mc.field_71441_e.func_72912_H();
        saved = info.func_76073_f();
        // The day is kept so the moon phase stays real: noon on day 3 of 6000 ticks is 78000.
        info.func_76068_b(saved - saved % 24000 + time.intValue());
        applied = info;
    }

    @Override
    public void onRenderTickEnd(float partialTicks) {
        restore();
    }

    @Override
    protected void onDisable() {
        restore();
    }

    private void restore() {
        if (applied != null) {
            applied.func_76068_b(saved);
            applied = null;
        }
    }
}
