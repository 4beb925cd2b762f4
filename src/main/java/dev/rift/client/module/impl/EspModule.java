/*
 * Draws boxes around the entities that colorOf picks, using the targets set up in the constructor.
 * onRenderWorld does nothing unless active() holds. It collects one box and one colour for each
 * matching entity, then draws all translucent fills in one batched pass and the outlines in a
 * second pass, both between WorldDraw.begin and WorldDraw.end.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.EntityToolModule;
import dev.rift.client.render.WorldDraw;
import dev.rift.client.setting.NumberSetting;
import dev.rift.client.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;

import org.lwjgl.opengl.GL11;

/** See-through-walls boxes around the chosen entities. */
public class EspModule extends EntityToolModule {

    private final NumberSetting lineWidth =
            add(new NumberSetting("lineWidth", "Line Width", "Thickness of the box lines.", 2.0, 1.0, 5.0, 0.5));
    /**
     * Multiplies each colour's alpha for the fill. A value of 0 skips the fill pass entirely.
     */
    private final NumberSetting fill =
            add(new NumberSetting("fill", "Box Fill", "How strongly boxes are filled in.", 0.15, 0.0, 0.6, 0.05));

    public EspModule() {
        super("esp", "ESP", "Boxes around players, mobs and items, through walls. "
                        + "Only in singleplayer and on servers you allow.",
                "◈");
        // Shows 0.15 as "15%".
        fill.format(v -> Math.round(v * 100) + "%");
        addTargets(true);
    }

    @Override
    public void onRenderWorld(float partialTicks) {
        if (!active()) return;
        Vec3 cam = WorldDraw.camera();

        // gather the box of every matching entity once, draw fills and lines in two passes
        List<AxisAlignedBB> boxes = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // A colour of 0 from colorOf means the entity is skipped. boxes and colors stay
        // index-aligned because they are always appended together.
        for (Entity e : mc.field_71441_e.field_72996_f) {
            int c = colorOf(e);
            if (c == 0) continue;
            boxes.add(WorldDraw.boxOf(e, cam, partialTicks));
            colors.add(c);
        }
        // Returning before WorldDraw.begin keeps begin and end paired.
        if (boxes.isEmpty()) return;

        WorldDraw.begin();
        if (fill.get() > 0) {
            WorldRenderer wr = WorldDraw.beginQuads();
            for (int i = 0; i < boxes.size(); i++) {
                int c = colors.get(i);
                // An alpha of 255 with a fill of 0.15 gives 38 after the int cast.
                WorldDraw.fill(wr, boxes.get(i), ColorUtil.withAlpha(c, (int) (ColorUtil.alpha(c) * fill.get())));
            }
            WorldDraw.draw();
        }
        // Set after the fill pass, so it applies to every outline that follows.
        GL11.glLineWidth(lineWidth.floatValue());
        for (int i = 0; i < boxes.size(); i++) WorldDraw.outline(boxes.get(i), colors.get(i));
        WorldDraw.end();
    }
}
