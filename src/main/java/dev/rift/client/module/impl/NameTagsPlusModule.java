/*
 * Draws custom labels above nearby living entities each world frame and removes the game's own tag
 * for exactly the same entities. Both the cancel path and the draw path filter through wanted(),
 * so under the same settings every cancelled tag is replaced by a label. onRenderWorld collects
 * the matching entities and orders them farthest first. It then passes each label text built by
 * tag() to WorldDraw inside a single begin() and end() pair.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.WorldToolModule;
import dev.rift.client.render.WorldDraw;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.NumberSetting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.event.RenderLivingEvent;

/**
 * Name Tags+ — replaces vanilla name tags with labels drawn through walls that
 * can show the wearer's health in colour, their distance and their ping.
 * Mobs are optional; armour stands are always skipped.
 */
public class NameTagsPlusModule extends WorldToolModule {
    private final BooleanSetting mobs = add(new BooleanSetting("mobs", "Mobs", "Tags on mobs and animals too, not just players.", false));
    private final BooleanSetting health = add(new BooleanSetting("health", "Health", "Show how much health they have.", true));
    private final BooleanSetting distance = add(new BooleanSetting("distance", "Distance", "Show how far away they are.", true));
    private final BooleanSetting ping = add(new BooleanSetting("ping", "Ping", "Show players' ping.", false));
    private final NumberSetting size = add(new NumberSetting("size", "Size", "How big the tags are.", 1.0, 0.5, 2.5, 0.1))
            .format(v -> Math.round(v * 100) + "%");
    private final NumberSetting background = add(new NumberSetting("background", "Background", "Opacity of the box behind tags.", 0.35, 0.0, 1.0, 0.05))
            .format(v -> Math.round(v * 100) + "%");
    private final NumberSetting maxDistance = add(new NumberSetting("maxDistance", "Max Distance", "Hide tags further than this.", 256.0, 16.0, 512.0, 16.0))
            .format(v -> (int) Math.round(v) + " blocks");

    public NameTagsPlusModule() {
        super("nametagsplus", "Name Tags+", "Name tags with health and distance, readable from far away and through walls. Only in singleplayer and on servers you allow.", "☰");
    }

    /** Whether the tag should render at all. */
    private boolean wanted(Entity e) {
        // Both the view entity and the local player must exist, or nothing is labelled. Both are
        // excluded, so a tag never appears over yourself or the camera.
        Entity view = mc.func_175606_aa();
        if (view == null || mc.field_71439_g == null) return false;
        if (e == view || e == mc.field_71439_g) return false;
        if (!(e instanceof EntityLivingBase)) return false;
        if (e.field_70128_L || e.func_98034_c(mc.field_71439_g)) return false;
        // Non-players pass only while the Mobs setting is on, and armour stands are rejected even
        // then.
        if (!(e instanceof EntityPlayer)) {
            if (!mobs.isOn() || e instanceof EntityArmorStand) return false;
        }
        // The limit is compared as a square, so no square root is needed. The default 256 becomes
        // 65536, and an entity whose func_70068_e result equals that exactly still passes.
        double max = maxDistance.get().doubleValue();
        return e.func_70068_e(view) <= max * max;
    }

    /**
     * Intercepts vanilla's name tag at its "Specials Pre" event and cancels it,
     * so the line we draw ourselves is the only one on screen.
     */
    @Override
    public void onNameTagPre(RenderLivingEvent.Specials.Pre<?> event) {
        // When the module is inactive, or for entities that wanted() rejects, the event is left
        // alone and those entities keep the game's own tag.
        if (!active() || !wanted(event.entity)) return;
        event.setCanceled(true);
    }

    @Override
    public void onRenderWorld(float partialTicks) {
        if (!active()) return;
        List<EntityLivingBase> list = new ArrayList<>();
        for (Entity e : mc.field_71441_e.field_72996_f) {
            // Only entities that pass wanted() are added, and wanted() requires EntityLivingBase,
            // so this cast cannot fail.
            if (wanted(e)) list.add((EntityLivingBase) e);
        }
        if (list.isEmpty()) return;

        Entity view = mc.func_175606_aa();
        // The sort is by func_70068_e in descending order, so farther labels are drawn first and
        // nearer ones end up on top of them.
        list.sort((a, b) -> Double.compare(b.func_70068_e(view), a.func_70068_e(view)));

        Vec3 cam = WorldDraw.camera();
        // The opacity becomes the top byte of an ARGB colour with zero RGB. For example, 0.35
        // gives round(89.25) = 89, so bg is 89 << 24.
        int bg = Math.round(background.floatValue() * 255) << 24;
        WorldDraw.begin();
        for (EntityLivingBase e : list) {
            AxisAlignedBB box = WorldDraw.boxOf(e, cam, partialTicks);
            // The anchor sits at the horizontal centre of the camera-relative box, 0.30 above its
            // top.
            Vec3 anchor = new Vec3((box.field_72340_a + box.field_72336_d) / 2.0, box.field_72337_e + 0.30, (box.field_72339_c + box.field_72334_f) / 2.0);
            WorldDraw.label(tag(e, view), anchor, size.floatValue(), bg);
        }
        WorldDraw.end();
    }

    private String tag(EntityLivingBase e, Entity view) {
        StringBuilder s = new StringBuilder();
        // The reset code after the display name stops the name's formatting from carrying into the
        // parts appended below.
        s.append(e.func_145748_c_().func_150254_d()).append("§r");

        if (health.isOn()) {
            float hp = e.func_110143_aJ() + e.func_110139_bj();
            // Dividing by at least 1 avoids a zero divisor. For example, 14 of 20 gives 0.7, which
            // is above 0.66, so the first colour is used, while 6 of 20 gives 0.3 and falls to the
            // last. Because hp adds a second value, the fraction can exceed 1.
            float part = hp / Math.max(1f, e.func_110138_aP());
            String c = part > 0.66f ? "§a" : part > 0.33f ? "§e" : "§c";
            s.append(' ').append(c).append((int) Math.ceil(hp)).append('❤');
        }
        if (distance.isOn()) {
            s.append(" §7").append(Math.round(e.func_70032_d(view))).append('m');
        }
        if (ping.isOn() && mc.func_147114_u() != null) {
            // The lookup uses the entity's func_110124_au value. An entity with no entry, such as
            // a mob, simply gets no ping part.
            NetworkPlayerInfo info = mc.func_147114_u().func_175102_a(e.func_110124_au());
            if (info != null) s.append(" §9").append(info.func_178853_c()).append("ms");
        }
        return s.toString();
    }
}
