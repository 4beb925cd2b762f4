/*
 * Draws a line from the crosshair to every entity that colorOf picks, using the targets set up in
 * the constructor. onRenderWorld does nothing unless active() holds. The start point is read from
 * the world's modelview before anything is drawn; each line ends at the middle of the entity's
 * interpolated box and takes its colour, and all lines go in one batch between WorldDraw.begin and
 * WorldDraw.end, which is only entered once a first entity matches.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.EntityToolModule;
import dev.rift.client.render.WorldDraw;
import dev.rift.client.setting.NumberSetting;

import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;

import org.lwjgl.opengl.GL11;

/** See-through-walls lines to the chosen entities. */
public class TracersModule extends EntityToolModule {

    private final NumberSetting lineWidth =
            add(new NumberSetting("lineWidth", "Line Width", "Thickness of the lines.", 1.5, 1.0, 5.0, 0.5));

    public TracersModule() {
        super("tracers", "Tracers", "Lines from your crosshair to players, mobs and items, through walls. "
                        + "Only in singleplayer and on servers you allow.",
                "↗");
        addTargets(false);
    }

    @Override
    public void onRenderWorld(float partialTicks) {
        if (!active()) return;
        Vec3 cam = WorldDraw.camera();
        // Read before begin pushes anything, while the modelview is still the camera's.
        Vec3 from = WorldDraw.crosshair();

        WorldRenderer wr = null;
        for (Entity e : mc.field_71441_e.field_72996_f) {
            int c = colorOf(e);
            if (c == 0) continue;
            if (wr == null) {
                WorldDraw.begin();
                GL11.glLineWidth(lineWidth.floatValue());
                wr = WorldDraw.beginLines();
            }
            AxisAlignedBB b = WorldDraw.boxOf(e, cam, partialTicks);
            WorldDraw.vertex(wr, from.field_72450_a, from.field_72448_b, from.field_72449_c, c);
            WorldDraw.vertex(wr, (b.field_72340_a + b.field_72336_d) / 2, (b.field_72338_b + b.field_72337_e) / 2,
                    (b.field_72339_c + b.field_72334_f) / 2, c);
        }
        // Nothing matched, so begin was never called and there is nothing to end.
        if (wr == null) return;
        WorldDraw.draw();
        WorldDraw.end();
    }
}
