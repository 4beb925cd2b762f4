/*
 * Shows the local player's latency as a HUD text value, read from the server player list entry
 * keyed by the player's own func_110124_au value. The value and the colour both come from ping().
 * Preview falls back to a fixed 42 when there is no real connection to measure.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.TextHudModule;
import dev.rift.client.setting.BooleanSetting;

import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.network.NetworkPlayerInfo;

/** Shows your ping to the server as a HUD element. */
public class PingModule extends TextHudModule {
    private final BooleanSetting dynamicColor = add(new BooleanSetting("dynamicColor",
            "Color by Ping", "Green under 80 ms, yellow under 150 ms, red above.", true));
    private final BooleanSetting hideInSingleplayer = add(new BooleanSetting("hideSingleplayer",
            "Hide in Singleplayer", "There is no latency in singleplayer worlds.", true));

    public PingModule() {
        super("ping", "Ping Display", "Shows your latency to the server.", "⇅", Category.HUD,
                0.01, 0.14, "Ping", "Label: Value");
    }

    private int ping() {
        // Returns 0 when there is no player, in singleplayer, with no network handler, or with no
        // list entry. Negative values are clamped to 0.
        if (mc.field_71439_g == null || mc.func_71356_B()) return 0;
        NetHandlerPlayClient nh = mc.func_147114_u();
        if (nh == null) return 0;
        NetworkPlayerInfo info =
                nh.func_175102_a(mc.field_71439_g.func_110124_au());
        return info == null ? 0 : Math.max(0, info.func_178853_c());
    }

    @Override
    public boolean shouldRender() {
        // The element is hidden only when the setting is on and the game is singleplayer.
        return !hideInSingleplayer.isOn() || !mc.func_71356_B();
    }

    @Override
    protected String getValue(boolean preview) {
        int p = preview && (mc.field_71439_g == null || mc.func_71356_B()) ? 42 : ping();
        return p + " ms";
    }

    @Override
    protected int getValueColor(boolean preview) {
        if (!dynamicColor.isOn()) return super.getValueColor(preview);
        int p = preview && (mc.field_71439_g == null || mc.func_71356_B()) ? 42 : ping();
        // The thresholds are strict: 79 ms takes the first colour, 80 and 149 take the second, and
        // 150 takes the third.
        return p < 80 ? 0xFF4ADE80 : p < 150 ? 0xFFFACC15 : 0xFFF87171;
    }
}
