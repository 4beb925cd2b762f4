/*
 * Holds the Packs tab's pending choice of resource packs. reload copies the game's selection
 * (stored bottom first) into active, top first, and lists every other pack of the folder as
 * available, in folder order. toggle and move change only these lists; isDirty compares them with
 * the game's selection, and apply writes them back the way RiftPack.enableOnce does: repository,
 * the options' pack list, saved options, then a resource reload. Pack icons are uploaded on first
 * request and kept per entry until the entry leaves the folder.
 */
package dev.rift.client.feature.packs;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.resources.IResourcePack;
import net.minecraft.client.resources.ResourcePackRepository;
import net.minecraft.client.resources.ResourcePackRepository.Entry;
import net.minecraft.client.settings.GameSettings;

/**
 * The resource packs behind the Packs tab: which are on and in what order,
 * with changes held back until {@link #apply()}.
 */
public final class PackManager {

    /** Pending selection, top pack first. */
    private final List<Entry> active = new ArrayList<Entry>();
    /** The folder's other packs, in folder order. */
    private final List<Entry> available = new ArrayList<Entry>();
    /** GL texture per entry; a value of -1 records that the pack has no usable icon. */
    private final Map<Entry, Integer> icons = new HashMap<Entry, Integer>();
    /** The default pack's icon; 0 until first asked for, -1 when it has none. */
    private int defaultIcon;

    public PackManager() {
    }

    /** Takes the game's current selection, dropping any pending change. */
    public void reload() {
        ResourcePackRepository repo = repo();
        active.clear();
        active.addAll(repo.func_110613_c());
        Collections.reverse(active);
        fillAvailable(repo);
    }

    /** Rescans the folder, keeping pending choices for the packs that are still there. */
    public void rescan() {
        ResourcePackRepository repo = repo();
        repo.func_110611_a();
        List<Entry> all = repo.func_110609_b();
        active.retainAll(all);
        for (Iterator<Map.Entry<Entry, Integer>> it = icons.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Entry, Integer> icon = it.next();
            if (!all.contains(icon.getKey())) {
                if (icon.getValue() > 0) TextureUtil.func_147942_a(icon.getValue());
                it.remove();
            }
        }
        fillAvailable(repo);
    }

    private void fillAvailable(ResourcePackRepository repo) {
        available.clear();
        for (Entry e : repo.func_110609_b()) {
            if (!active.contains(e)) available.add(e);
        }
    }

    /** The packs that will be on, top pack first. */
    public List<Entry> active() {
        return Collections.unmodifiableList(active);
    }

    public List<Entry> available() {
        return Collections.unmodifiableList(available);
    }

    /** True while the pending list differs from the game's selection. */
    public boolean isDirty() {
        List<Entry> game = new ArrayList<Entry>(repo().func_110613_c());
        Collections.reverse(game);
        return !game.equals(active);
    }

    /** Turns a pack on, on top of the others, or off. */
    public void toggle(Entry e) {
        if (!active.remove(e)) active.add(0, e);
        fillAvailable(repo());
    }

    /** Whether an active pack can move by dir places (-1 up, toward the top; 1 down). */
    public boolean canMove(Entry e, int dir) {
        int i = active.indexOf(e);
        return i >= 0 && i + dir >= 0 && i + dir < active.size();
    }

    public void move(Entry e, int dir) {
        if (!canMove(e, dir)) return;
        int i = active.indexOf(e);
        active.set(i, active.get(i + dir));
        active.set(i + dir, e);
    }

    /** Hands the pending list to the game, saves the options and reloads the resources. */
    public void apply() {
        Minecraft mc = Minecraft.func_71410_x();
        // The game keeps the list bottom first.
        List<Entry> list = new ArrayList<Entry>(active);
        Collections.reverse(list);
        mc.func_110438_M().func_148527_a(list);

        GameSettings options = mc.field_71474_y;
        options.field_151453_l.clear();
        for (Entry e : list) options.field_151453_l.add(e.func_110515_d());
        options.func_74303_b();
        mc.func_110436_a();
    }

    /** The pack's icon as a GL texture id; 0 or less when it has none. */
    public int icon(Entry e) {
        Integer id = icons.get(e);
        if (id == null) {
            id = upload(e.func_110514_c());
            icons.put(e, id);
        }
        return id;
    }

    /** The default pack's icon, as {@link #icon}. */
    public int defaultIcon() {
        if (defaultIcon == 0) defaultIcon = upload(repo().field_110620_b);
        return defaultIcon;
    }

    private static int upload(IResourcePack pack) {
        try {
            BufferedImage img = pack.func_110586_a();
            if (img == null) return -1;
            return TextureUtil.func_110989_a(TextureUtil.func_110996_a(), img, false, false);
        } catch (Exception e) {
            // A missing or broken pack.png just means no icon.
            return -1;
        }
    }

    public static String name(Entry e) {
        return e.func_110515_d();
    }

    public static String description(Entry e) {
        return e.func_110519_e();
    }

    /** True for the pack Rift Client builds (see {@link RiftPack}). */
    public static boolean isRiftPack(Entry e) {
        return RiftPack.FOLDER.equals(e.func_110515_d());
    }

    /** True when the pack was made for this game version (pack format 1). */
    public static boolean compatible(Entry e) {
        return e.func_183027_f() == 1;
    }

    private static ResourcePackRepository repo() {
        return Minecraft.func_71410_x().func_110438_M();
    }
}
