/*
 * Shows the number from Minecraft.func_175610_ah as text through TextHudModule, optionally
 * coloured by fixed thresholds.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.TextHudModule;
import dev.rift.client.setting.BooleanSetting;

import net.minecraft.client.Minecraft;

public class FpsModule extends TextHudModule {

    private final BooleanSetting dynamicColor =
            add(new BooleanSetting("dynamicColor", "Color by FPS", "Green above 120 FPS, yellow above 60, red below.", false));

    public FpsModule() {
        super("fps", "FPS Display", "Shows your current frames per second.", "⏱",
                Category.HUD, 0.01, 0.01,
                "FPS", "Value Label");
    }

    @Override
    protected String getValue(boolean preview) {
        // The preview and the live display read the same number.
        return String.valueOf(Minecraft.func_175610_ah());
    }

    @Override
    protected int getValueColor(boolean preview) {
        if (!dynamicColor.isOn()) return super.getValueColor(preview);
        int fps = Minecraft.func_175610_ah();
        // The boundaries are inclusive: 120 takes the first colour, 119 and 60 take the second,
        // and 59 takes the third.
        return fps >= 120 ? 0xFF4ADE80 : fps >= 60 ? 0xFFFACC15 : 0xFFF87171;
    }
}
