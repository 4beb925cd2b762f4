/*
 * Shows the block the local player stands in as text through TextHudModule. getValue floors the
 * player's position on every render, so x = -0.5 reads -1. Without a player, as in the HUD
 * editor's preview from the menu, it shows a sample position.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.TextHudModule;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.MathHelper;

/** Shows your block position. */
public class CoordinatesModule extends TextHudModule {

    public CoordinatesModule() {
        super("coordinates", "Coordinates", "Shows the block position you're standing at.", "⌖",
                Category.HUD, 0.01, 0.205, "XYZ", "Label: Value");
    }

    @Override
    protected String getValue(boolean preview) {
        EntityPlayerSP p = mc.field_71439_g;
        if (p == null) return "0, 64, 0";
        return MathHelper.func_76128_c(p.field_70165_t) + ", " + MathHelper.func_76128_c(p.field_70163_u) + ", "
                + MathHelper.func_76128_c(p.field_70161_v);
    }
}
