/*
 * Shows the local player's horizontal speed in blocks per second through TextHudModule. onTickEnd
 * takes the distance between the position at the start and at the end of the tick, ignoring
 * height, and multiplies it by the 20 ticks of a second; the value is cached until the next tick
 * and is 0 without a player. The preview shows a sprinting sample when there is no player.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.TextHudModule;
import dev.rift.client.setting.NumberSetting;

import java.util.Locale;

import net.minecraft.client.entity.EntityPlayerSP;

/** Shows how fast you move. */
public class SpeedModule extends TextHudModule {

    private final NumberSetting decimals = add(new NumberSetting("decimals",
            "Decimal Places", "Precision of the speed.", 2, 0, 3, 1));

    private double speed;

    public SpeedModule() {
        super("speed", "Speed Display", "Shows how fast you're moving, in blocks per second.", "➜",
                Category.HUD, 0.01, 0.335, "b/s", "Value Label");
    }

    @Override
    public void onTickEnd() {
        EntityPlayerSP p = mc.field_71439_g;
        // The world moves field_70142_S/field_70136_U up to the old position before the player's
        // update, so the difference is this tick's movement: 0.3 and 0.4 blocks make 0.5, 10 b/s.
        speed = p == null ? 0 : Math.hypot(p.field_70165_t - p.field_70142_S, p.field_70161_v - p.field_70136_U) * 20;
    }

    @Override
    protected String getValue(boolean preview) {
        double v = preview && mc.field_71439_g == null ? 5.61 : speed;
        return String.format(Locale.ROOT, "%." + decimals.intValue() + "f", v);
    }
}
