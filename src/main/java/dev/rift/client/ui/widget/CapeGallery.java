/*
 * Draws the cape picker setting as a panel with a header row (title, status line, Open Folder and
 * refresh buttons) above a grid of fixed-size tiles. render lays out tiles by index: index 0 is
 * the built-in Rift cape, the last index is the add tile, and every index between maps to
 * CapeLibrary.list() at index minus one. height uses the same columns() and tile count, so the
 * size it reports matches what render draws. Hover fades persist across frames in the hover map,
 * and choosing a tile writes the capeSelection setting.
 */
package dev.rift.client.ui.widget;

import dev.rift.client.RiftClient;
import dev.rift.client.feature.CapeLibrary;
import dev.rift.client.feature.RiftCape;
import dev.rift.client.setting.CustomSetting;
import dev.rift.client.ui.render.Anim;
import dev.rift.client.ui.render.Fonts;
import dev.rift.client.ui.render.Render2D;
import dev.rift.client.ui.render.Theme;
import dev.rift.client.util.ColorUtil;
import dev.rift.client.util.Folders;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cape library grid: one tile per cape in the capes folder, with the
 * built-in Rift cape first and an "add cape" tile last. Clicking a usable cape
 * tile selects it; the add tile opens the capes folder.
 *
 * <p>The active tile gets an accent border and a checkmark badge, and the
 * status line under the title explains the hovered tile, including loading
 * and error states.
 */
public class CapeGallery extends CustomSetting {

    /**
     * Sizes in pixels; a grid column advances TILE_W + GAP = 52 and a row advances TILE_H + GAP =
     * 80.
     */
    private static final float TILE_W = 46f, TILE_H = 74f, GAP = 6f, HEADER = 38f;

    private static final String HELP =
            "Drop .png capes into the capes folder - standard, HD, OptiFine "
                    + "and animated capes work.";

    /**
     * Hover animations keyed by tile key (cape id, "rift" or "+add"); each is created on first use
     * and kept for later frames so fades continue smoothly.
     */
    private final Map<String, Anim> hover = new HashMap<>();

    public CapeGallery() {
        super("capeLibrary", "Cape Library", "Pick your cape, or load your own.");
    }

    /**
     * Fits as many 52-pixel column steps as the width allows after 10 pixels of padding on each
     * side, adding one GAP back because the last tile needs no trailing gap; for w = 200, (200 -
     * 20 + 6) / 52 = 3.57 gives 3 columns. Never returns less than 1, so a narrow panel still gets
     * one column.
     */
    private static int columns(float w) {
        return Math.max(1, (int) ((w - 20f + GAP) / (TILE_W + GAP)));
    }

    @Override
    public float height(float w) {
        int tiles = CapeLibrary.list().size() + 2; // rift tile + add tile
        int cols = columns(w);
        // Ceiling division; for example 5 library capes give 7 tiles, which need 3 rows at 3
        // columns, so the height is 38 + 3 * 80 + 4 = 282.
        int rows = (tiles + cols - 1) / cols;
        return HEADER + rows * (TILE_H + GAP) + 4f;
    }

    private Anim anim(String key) {
        Anim a = hover.get(key);
        if (a == null) {
            a = new Anim(0f, 16f);
            hover.put(key, a);
        }
        return a;
    }

    private static String selection() {
        return RiftClient.settings().capeSelection.get();
    }

    private static void select(String id) {
        RiftClient.settings().capeSelection.set(id);
    }

    @Override
    public void render(float x, float y, float w, float mx, float my, Clicks clicks) {
        List<CapeLibrary.Cape> capes = CapeLibrary.list();
        // Same computation as height(), so the background covers exactly the rows drawn below.
        float h = height(w);
        Render2D.roundedRect(x, y, w, h, 5f, Theme.CARD);

        // ---- header: refresh + open folder -----------------------------
        Fonts.BODY_MEDIUM.draw("Cape Library", x + 10f, y + 6f, Theme.TEXT);

        float rb = 18f;
        // The refresh button sits 10 pixels in from the right edge; Open Folder is placed to its
        // left at ox, and ox later also limits the width of the status line.
        float rx = x + w - 10f - rb, by = y + 7f;
        boolean rh = Render2D.inside(mx, my, rx, by, rb, rb);
        Render2D.roundedRect(rx, by, rb, rb, 4f, rh ? Theme.BORDER_LIGHT : Theme.BORDER);
        Render2D.roundedRect(rx + 1f, by + 1f, rb - 2f, rb - 2f, 3f, rh ? Theme.CARD_HOVER : 0xFF0F0A1E);
        Fonts.ICON.drawCentered("\u21bb", rx + rb / 2f, by + (rb - Fonts.ICON.height()) / 2f,
                rh ? Theme.TEXT : Theme.TEXT_DIM);
        // The capes list read at the top of this frame is not reread after a refresh, so new capes
        // show up on a later render.
        clicks.add(rx, by, rb, rb, () -> CapeLibrary.refresh(true));

        float ow = Fonts.BODY_MEDIUM.width("Open Folder") + 20f;
        float ox = rx - 6f - ow;
        boolean oh = Render2D.inside(mx, my, ox, by, ow, rb);
        Render2D.roundedRect(ox, by, ow, rb, 4f,
                oh ? Theme.accent() : ColorUtil.withAlpha(Theme.accent(), 200));
        Fonts.BODY_MEDIUM.drawCentered("Open Folder", ox + ow / 2f,
                by + (rb - Fonts.BODY_MEDIUM.height()) / 2f, 0xFFFFFFFF);
        clicks.add(ox, by, ow, rb, () -> Folders.open(CapeLibrary.folder()));

        // ---- grid: Rift cape + library capes + add ---------------------
        String sel = selection();
        // The Rift tile counts as active whenever CapeLibrary resolves no selection, so library
        // tiles also require !riftSelected below; otherwise a capeSelection id that did not
        // resolve could mark a library tile and the Rift tile together.
        boolean riftSelected = CapeLibrary.selected() == null;
        String status = null;
        int cols = columns(w);
        int count = capes.size() + 2;
        for (int i = 0; i < count; i++) {
            // Row-major placement rounded to whole pixels; with 3 columns, tile 4 lands in column
            // 1, row 1, at x + 62, y + 118.
            float tx = Math.round(x + 10f + (i % cols) * (TILE_W + GAP));
            float ty = Math.round(y + HEADER + (i / cols) * (TILE_H + GAP));
            final boolean hv = Render2D.inside(mx, my, tx, ty, TILE_W, TILE_H);
            if (i == 0) {
                // The built-in animated Rift Client cape - always first.
                drawTile(tx, ty, "rift", hv, riftSelected);
                // -1 makes drawThumb draw the dark placeholder while the Rift texture is not
                // ready.
                int tex = RiftCape.isReady() ? RiftCape.bindTexture() : -1;
                drawThumb(tx, ty, tex);
                label(tx, ty, "Rift", riftSelected);
                if (hv) status = "Rift - the built-in animated Rift Client cape.";
                clicks.add(tx, ty, TILE_W, TILE_H, () -> select("rift"));
            } else if (i == count - 1) {
                drawTile(tx, ty, "+add", hv, false);
                // Reads the fade value that drawTile just updated for the same key, tinting the
                // plus from grey toward the accent as it is hovered.
                float a = anim("+add").get();
                int col = ColorUtil.lerp(Theme.TEXT_MUTED, Theme.accent(), a);
                Fonts.ICON_LARGE.drawCentered("+", tx + TILE_W / 2f, ty + (TILE_H - 30f) / 2f, col);
                label(tx, ty, "Add cape", false);
                if (hv) status = "Opens the capes folder: " + CapeLibrary.folder().getPath();
                clicks.add(tx, ty, TILE_W, TILE_H, () -> Folders.open(CapeLibrary.folder()));
            } else {
                CapeLibrary.Cape c = capes.get(i - 1);
                boolean chosen = !riftSelected && c.id.equals(sel);
                drawTile(tx, ty, c.id, hv, chosen);
                // Error and loading tiles register no click region, so they cannot be selected; a
                // loading tile also sets no status, which leaves the help text showing.
                if (c.error() != null) {
                    Fonts.ICON_LARGE.drawCentered("\u26a0", tx + TILE_W / 2f, ty + 22f, Theme.WARNING);
                    if (hv) status = c.id + " can't be used: " + c.error() + ".";
                } else if (c.isLoading()) {
                    Fonts.SMALL.drawCentered("Loading\u2026", tx + TILE_W / 2f, ty + 26f, Theme.TEXT_MUTED);
                } else {
                    drawThumb(tx, ty, CapeLibrary.bind(c));
                    if (c.frames() > 1) { // badge: animated cape
                        Fonts.SMALL.draw("\u25b6", tx + TILE_W - 9f, ty + 3f, 0xFF38E1FF);
                    }
                    if (hv) status = c.id + " \u00b7 " + c.info();
                    clicks.add(tx, ty, TILE_W, TILE_H, () -> select(c.id));
                }
                label(tx, ty, c.name, chosen);
            }
        }

        // status holds the hovered tile's text; with no tile hovered the help line is shown in a
        // dimmer colour. Either line is trimmed to end 18 pixels before the Open Folder button.
        String line = status != null ? status : HELP;
        Fonts.SMALL.draw(Fonts.SMALL.trimToWidth(line, ox - x - 18f), x + 10f, y + 18f,
                status != null ? Theme.TEXT_DIM : Theme.TEXT_MUTED);
    }

    // -------------------------------------------------------------------------

    private void drawTile(float tx, float ty, String key, boolean hv, boolean selected) {
        // Moves this tile's fade toward 1 while hovered and toward 0 otherwise; the returned value
        // blends the border and fill colours.
        float a = anim(key).update(hv ? 1f : 0f);
        int border = selected ? Theme.accent() : ColorUtil.lerp(Theme.BORDER, Theme.BORDER_LIGHT, a);
        Render2D.roundedRect(tx, ty, TILE_W, TILE_H, 5f, border);
        // A selected tile insets its fill by 1.5 pixels instead of 1, leaving a thicker accent
        // border, and gets a checkmark badge in its top-right corner.
        float in = selected ? 1.5f : 1f;
        Render2D.roundedRect(tx + in, ty + in, TILE_W - in * 2f, TILE_H - in * 2f, 4f,
                selected ? Theme.CARD_ACTIVE : ColorUtil.lerp(0xFF0F0A1E, Theme.CARD_HOVER, a));
        if (selected) {
            Render2D.circle(tx + TILE_W - 5f, ty + 5f, 5.5f, Theme.accent());
            Fonts.SMALL.drawCentered("\u2713", tx + TILE_W - 5f, ty + 0.5f, 0xFFFFFFFF);
        }
    }

    /** Black-framed thumbnail; a dark placeholder when no texture is available. */
    private static void drawThumb(float tx, float ty, int tex) {
        float thx = tx + 8f, thy = ty + 6f;
        // One-pixel black frame: 32 by 50 around the 30 by 48 image.
        Render2D.rect(thx - 1f, thy - 1f, 32f, 50f, 0xFF000000);
        if (tex < 0) {
            Render2D.rect(thx, thy, 30f, 48f, 0xFF120B24);
            return;
        }
        // UV crop of the cape texture used as the thumbnail.
        Render2D.texturedQuad(tex, thx, thy, 30f, 48f,
                0.5f / 32f, 1f / 32f, 5.5f / 32f, 17f / 32f, 0xFFFFFFFF);
    }

    private static void label(float tx, float ty, String text, boolean selected) {
        // Names are trimmed to 40 pixels (tile width minus 6) and drawn 14 pixels above the tile
        // bottom, brighter when selected.
        Fonts.SMALL.drawCentered(Fonts.SMALL.trimToWidth(text, TILE_W - 6f),
                tx + TILE_W / 2f, ty + TILE_H - 14f,
                selected ? Theme.TEXT : Theme.TEXT_DIM);
    }
}
