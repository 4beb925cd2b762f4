/*
 * Gives entity-targeting modules one shared set of per-category toggles, colours, an invisibility
 * switch and a distance cap, and reduces any entity to a single colour through colorOf. Subclasses
 * must call addTargets before colorOf is used, because the setting fields stay null until then. A
 * colour of 0 is the shared "do not target" signal, so a colour setting set to exactly 0 also
 * hides its whole category.
 */
package dev.rift.client.module;

import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.ColorSetting;
import dev.rift.client.setting.NumberSetting;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Shared base for modules that target entities with the same set of per-type
 * toggles and colours.
 */
public abstract class EntityToolModule extends WorldToolModule {

    /**
     * Each category pairs a toggle with a colour, and the colour setting is shown only while its
     * toggle is on.
     */
    private BooleanSetting players;
    private ColorSetting playerColor;
    private BooleanSetting monsters;
    private ColorSetting monsterColor;
    private BooleanSetting animals;
    private ColorSetting animalColor;
    private BooleanSetting items;
    private ColorSetting itemColor;
    private BooleanSetting invisible;
    /**
     * Held in blocks; colorOf squares it before comparing.
     */
    private NumberSetting maxDistance;

    protected EntityToolModule(String id, String name, String description, String icon) {
        super(id, name, description, icon);
    }

    /** Add the standard target-filter settings; {@code allByDefault} sets the mob toggles' defaults. */
    protected void addTargets(boolean allByDefault) {
        // Players default on whatever allByDefault is; dropped items and invisible entities always
        // default off.
        players = add(new BooleanSetting("players", "Players", "Other players.", true));
        playerColor = add(new ColorSetting("playerColor", "Player Color", "Colour for players.", 0xFFE040FB));
        playerColor.visibleWhen(players::isOn);

        monsters = add(new BooleanSetting("monsters", "Monsters", "Hostile mobs.", allByDefault));
        monsterColor = add(new ColorSetting("monsterColor", "Monster Color", "Colour for hostile mobs.", 0xFFFF4B4B));
        monsterColor.visibleWhen(monsters::isOn);

        animals = add(new BooleanSetting("animals", "Animals", "Animals, villagers and other peaceful mobs.",
                allByDefault));
        animalColor = add(new ColorSetting("animalColor", "Animal Color", "Colour for peaceful mobs.", 0xFF4BE07A));
        animalColor.visibleWhen(animals::isOn);

        items = add(new BooleanSetting("items", "Dropped Items", "Items lying on the ground.", false));
        itemColor = add(new ColorSetting("itemColor", "Item Color", "Colour for dropped items.", 0xFFFFD34B));
        itemColor.visibleWhen(items::isOn);

        invisible = add(new BooleanSetting("invisible", "Invisible Ones", "Include invisible players and mobs.", false));
        // The formatter rounds to a whole number, so a value of 256.0 displays as "256 blocks".
        maxDistance = add(new NumberSetting("maxDistance", "Max Distance", "Ignore anything further than this.",
                256, 16, 512, 16).format(v -> (int) Math.round(v) + " blocks"));
    }

    /** @return the configured colour for {@code e}, or 0 when this category is filtered out. */
    protected int colorOf(Entity e) {
        Entity view = mc.func_175606_aa();
        // Excludes the view entity, the entity in mc.field_71439_g and any entity with
        // field_70128_L set, and returns 0 while either reference is missing.
        if (view == null || mc.field_71439_g == null || e == view || e == mc.field_71439_g || e.field_70128_L) {
            return 0;
        }
        int color;
        // Order matters: players match before IMob and IMob before the general living check, so
        // each entity lands in exactly one category; armor stands fail the living and item checks
        // and return 0.
        if (e instanceof EntityPlayer) {
            color = players.isOn() ? playerColor.getColor() : 0;
        } else if (e instanceof IMob) {
            color = monsters.isOn() ? monsterColor.getColor() : 0;
        } else if (e instanceof EntityLivingBase && !(e instanceof EntityArmorStand)) {
            color = animals.isOn() ? animalColor.getColor() : 0;
        } else if (e instanceof EntityItem) {
            color = items.isOn() ? itemColor.getColor() : 0;
        } else {
            return 0;
        }
        // A 0 from a switched-off category ends here; otherwise, when invisible is off, entities
        // for which func_98034_c(mc.field_71439_g) is true are dropped too.
        if (color == 0 || (!invisible.isOn() && e.func_98034_c(mc.field_71439_g))) {
            return 0;
        }
        double max = maxDistance.get().doubleValue();
        // The limit is squared before comparing with func_70068_e: a maxDistance of 64 gives 4096,
        // so 4096 keeps the colour and 4097 returns 0.
        return e.func_70068_e(view) <= max * max ? color : 0;
    }
}
