/*
 * Records the distance from the local player's eyes to the entity they attack and shows it as a
 * HUD value until it expires. onAttack stores the distance and the time of the hit. getValue
 * formats or blanks that value on each render, and leaving a world clears it.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.TextHudModule;
import dev.rift.client.setting.NumberSetting;

import java.util.Locale;

import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

/**
 * Reach display. Measures the distance to the entity you just hit and shows it
 * as a HUD element. It uses the crosshair target's exact hit point when it has
 * one, and falls back to the nearest point on the target's expanded bounding box.
 */
public class ReachDisplayModule extends TextHudModule {
    private final NumberSetting decimals = add(new NumberSetting("decimals",
            "Decimal Places", "Precision of the distance.", 2, 0, 3, 1));
    private final NumberSetting resetAfter = add(new NumberSetting("resetAfter",
            "Clear After", "Seconds before the display resets (0 = never).", 3, 0, 10, 1))
            .format(v -> v <= 0 ? "Never" : (int) Math.round(v) + "s");

    /**
     * -1 means no hit has been recorded, and getValue treats any negative value as empty.
     */
    private double lastReach = -1;
    private long lastHit;

    public ReachDisplayModule() {
        super("reach", "Reach Display", "Shows how far away you hit your opponent.",
                "↔", Category.PVP, 0.15, 0.985, "blocks", "Value Label");
    }

    @Override
    public void onAttack(AttackEntityEvent e) {
        Entity target = e.target;
        if (target == null || mc.field_71439_g == null) return;
        Vec3 eyes = mc.field_71439_g.func_174824_e(1.0F);

        double distance;
        MovingObjectPosition mop = mc.field_71476_x;
        // The exact hit point is used only when the crosshair holds an entity hit on this very
        // target with a point set; otherwise the code falls back to the box below.
        if (mop != null && mop.field_72313_a == MovingObjectPosition.MovingObjectType.ENTITY
                && mop.field_72308_g == target && mop.field_72307_f != null) {
            distance = eyes.func_72438_d(mop.field_72307_f);
        } else {
            // nearest point on the expanded hit box
            float border = target.func_70111_Y();
            AxisAlignedBB bb = target.func_174813_aQ().func_72314_b(border, border, border);
            // Clamping each eye coordinate into the box gives the box's nearest point. For
            // example, eyes at x = 5 with the box spanning 0.7 to 1.3 give cx = 1.3, and eyes
            // inside the box give a distance of 0.
            double cx = Math.max(bb.field_72340_a, Math.min(eyes.field_72450_a, bb.field_72336_d));
            double cy = Math.max(bb.field_72338_b, Math.min(eyes.field_72448_b, bb.field_72337_e));
            double cz = Math.max(bb.field_72339_c, Math.min(eyes.field_72449_c, bb.field_72334_f));
            distance = eyes.func_72438_d(new Vec3(cx, cy, cz));
        }
        lastReach = distance;
        lastHit = System.currentTimeMillis();
    }

    @Override
    protected String getValue(boolean preview) {
        double reach = lastReach;
        // With Clear After set to 3, a hit more than 3000 ms old counts as expired; a value of 0
        // turns expiry off.
        boolean expired = resetAfter.get().doubleValue() > 0
                && System.currentTimeMillis() - lastHit > resetAfter.get().doubleValue() * 1000;
        if (reach < 0 || expired) return preview ? "3.00" : "--";
        // The format string comes from the decimals setting: 2 gives %.2f, so 3.14159 shows as
        // 3.14. Locale.ROOT keeps the dot as the decimal separator.
        return String.format(Locale.ROOT, "%." + decimals.intValue() + "f", reach);
    }

    @Override
    public void onWorldLeave() { lastReach = -1; }
}
