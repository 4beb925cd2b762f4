/*
 * Counts the arrows in the main inventory once per tick and shows the total through TextHudModule,
 * optionally only while a bow is held. The total is cached in a field at tick end, so getValue and
 * getValueColor report the last tick's count rather than scanning every frame.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.TextHudModule;
import dev.rift.client.setting.BooleanSetting;

import net.minecraft.init.Items;
import net.minecraft.item.ItemBow;
import net.minecraft.item.ItemStack;

/** Arrows in your inventory. */
public class ArrowCounterModule extends TextHudModule {

    private final BooleanSetting onlyWithBow = add(new BooleanSetting("onlyWithBow",
            "Only While Holding a Bow", "Hide the counter unless a bow is in your hand.", true));

    private int arrows;

    public ArrowCounterModule() {
        super("arrows", "Arrow Counter", "Shows how many arrows you have left.", "\u27B6",
                Category.PVP, 0.850, 0.915, "Arrows", "Label: Value");
    }

    @Override
    public void onTickEnd() {
        // Reset before the player check, so the count reads 0 when there is no player.
        arrows = 0;
        if (mc.field_71439_g == null) return;
        // Adds the sizes of all arrow stacks: stacks of 64 and 12 give 76.
        for (ItemStack s : mc.field_71439_g.field_71071_by.field_70462_a)
            if (s != null && s.func_77973_b() == Items.field_151032_g) arrows += s.field_77994_a;
    }

    @Override
    public boolean shouldRender() {
        if (mc.field_71439_g == null) return false;
        ItemStack held = mc.field_71439_g.func_70694_bm();
        return !onlyWithBow.isOn() || (held != null && held.func_77973_b() instanceof ItemBow);
    }

    @Override
    protected String getValue(boolean preview) {
        // A preview with no player shows 64 instead of 0.
        return String.valueOf(arrows == 0 && preview && mc.field_71439_g == null ? 64 : arrows);
    }

    @Override
    protected int getValueColor(boolean preview) {
        // Zero arrows with a player present uses a fixed colour in place of the user's value
        // colour.
        return arrows == 0 && mc.field_71439_g != null ? 0xFFF87171 : super.getValueColor(preview);
    }
}
