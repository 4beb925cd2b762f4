/*
 * Raises mc.field_71474_y.field_74333_Y for each render tick and puts the earlier value back at
 * the end of the tick. saved and applied link the start hook to the end hook: the start hook
 * records the value and sets applied, and the end hook or onDisable restores it only while applied
 * is set. A tick whose start returned early therefore never writes back a stale value.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.Module;
import dev.rift.client.setting.NumberSetting;

import net.minecraft.client.gui.GuiVideoSettings;

public class FullbrightModule extends Module {

    /**
     * Ranges from 1 to 15. The label multiplies by 100, so 15 shows as "1500%".
     */
    private final NumberSetting strength = add(new NumberSetting("strength",
            "Brightness", "How bright the world gets.", 15, 1, 15, 0.5)
            .format(v -> Math.round(v * 100f) + "%"));

    private float saved;
    private boolean applied;

    public FullbrightModule() {
        super("fullbright", "Full Bright",
                "Everything is lit up - no more dark caves or nights.", "☀", Category.VISUAL);
    }

    @Override
    public void onRenderTickStart(float partialTicks) {
        if (mc.field_71441_e == null) return;
        // leave gamma alone while the video settings screen is open
        if (mc.field_71462_r instanceof GuiVideoSettings) return;
        // Saved again on every tick, so a change made elsewhere between ticks becomes the value
        // that is restored next.
        saved = mc.field_71474_y.field_74333_Y;
        // Math.max never lowers a value that is already above the strength.
        mc.field_71474_y.field_74333_Y = Math.max(saved, strength.floatValue());
        applied = true;
    }

    @Override
    public void onRenderTickEnd(float partialTicks) {
        if (applied) {
            mc.field_71474_y.field_74333_Y = saved;
            applied = false;
        }
    }

    @Override
    protected void onDisable() {
        // Covers disabling between the start and the end of a tick, which would otherwise leave
        // the raised value in place.
        if (applied) {
            mc.field_71474_y.field_74333_Y = saved;
            applied = false;
        }
    }
}
