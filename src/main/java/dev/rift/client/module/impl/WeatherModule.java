/*
 * Draws the world in the chosen weather. Each render tick the start hook saves the client world's
 * rain and thunder strengths, both the previous-tick and the current value of each, and writes the
 * chosen weather into all four; the end hook or onDisable writes the saved values back, so rain,
 * sky and fog follow the choice while client ticks keep the real weather (rain sounds and splashes
 * come from the tick, so they stay real). The four fields are not public and are looked up once.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.Module;
import dev.rift.client.setting.ModeSetting;
import dev.rift.client.util.Reflect;

import java.lang.reflect.Field;

import net.minecraft.world.World;

/** Client-side clear sky, rain or thunder. */
public class WeatherModule extends Module {

    /** Previous and current rain strength, then previous and current thunder strength. */
    private static final Field[] STRENGTHS = {
            Reflect.field(World.class, "prevRainingStrength", "field_73003_n"),
            Reflect.field(World.class, "rainingStrength", "field_73004_o"),
            Reflect.field(World.class, "prevThunderingStrength", "field_73018_p"),
            Reflect.field(World.class, "thunderingStrength", "field_73017_q")};

    private final ModeSetting weather = add(new ModeSetting("weather", "Weather",
            "The weather you see.", "Clear", "Clear", "Rain", "Thunder"));

    private final float[] saved = new float[4];
    /** The world the values were written to; null when nothing needs restoring. */
    private World applied;

    public WeatherModule() {
        super("weather", "Weather", "Shows clear skies, rain or a thunderstorm, whatever the real weather. "
                + "Only you see it.", "☂", Category.VISUAL);
    }

    @Override
    public void onRenderTickStart(float partialTicks) {
        World world = mc.field_71441_e;
        if (world == null) return;
        for (int i = 0; i < 4; i++) {
            Object v = Reflect.get(STRENGTHS[i], world);
            // A field that could not be found leaves the world alone.
            if (!(v instanceof Float)) return;
            saved[i] = (Float) v;
        }
        float rain = weather.is("Clear") ? 0 : 1;
        float thunder = weather.is("Thunder") ? 1 : 0;
        for (int i = 0; i < 4; i++) Reflect.set(STRENGTHS[i], world, i < 2 ? rain : thunder);
        applied = world;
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
            for (int i = 0; i < 4; i++) Reflect.set(STRENGTHS[i], applied, saved[i]);
            applied = null;
        }
    }
}
