/*
 * Counts the hits the local player lands in a row and shows the count through TextHudModule.
 * onAttack counts a hit on a living entity that is not still flashing red from the previous hit,
 * since the server ignores those. onTickEnd clears the count when the player's own hurt time rises
 * (they were hit back) or when Clear After seconds pass without a counted hit, measured in ticks
 * of 1/20 second. Leaving a world clears it too.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.TextHudModule;
import dev.rift.client.setting.NumberSetting;

import net.minecraft.entity.EntityLivingBase;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

/** Counts your hits until you get hit or stop hitting. */
public class ComboCounterModule extends TextHudModule {

    private final NumberSetting resetAfter = add(new NumberSetting("resetAfter",
            "Clear After", "Seconds without a hit before the combo resets (0 = never).", 3, 0, 10, 1))
            .format(v -> v <= 0 ? "Never" : (int) Math.round(v) + "s");

    private int combo;
    /** Ticks since the last counted hit. */
    private int idle;
    /** The player's hurt time at the previous tick end. */
    private int lastHurtTime;

    public ComboCounterModule() {
        super("combo", "Combo Counter", "Counts the hits you land in a row without being hit back.", "⚔",
                Category.PVP, 0.15, 0.915, "Combo", "Label: Value");
    }

    @Override
    public void onAttack(AttackEntityEvent e) {
        // A target with field_70737_aN above 0 was hit within the last half second, so the new hit
        // does no damage and does not extend the combo.
        if (!(e.target instanceof EntityLivingBase) || ((EntityLivingBase) e.target).field_70737_aN > 0) return;
        combo++;
        idle = 0;
    }

    @Override
    public void onTickEnd() {
        // With Clear After at 3 the combo survives 60 ticks without a hit and clears on the 61st.
        if (resetAfter.get() > 0 && ++idle > resetAfter.get() * 20) combo = 0;
        // Vanilla sets field_70737_aN to 10 when the player is hurt and counts it down, so only a
        // rise means a new hit.
        int hurt = mc.field_71439_g == null ? 0 : mc.field_71439_g.field_70737_aN;
        if (hurt > lastHurtTime) combo = 0;
        lastHurtTime = hurt;
    }

    @Override
    public void onWorldLeave() { combo = 0; }

    @Override
    protected String getValue(boolean preview) {
        // A preview with no combo shows 5 instead of 0.
        return String.valueOf(combo == 0 && preview ? 5 : combo);
    }
}
