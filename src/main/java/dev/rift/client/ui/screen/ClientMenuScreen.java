/*
 * Runs the client's tabbed menu panel in immediate mode. Every frame, render lays out the panel,
 * draws the header and the current tab, and records each clickable rectangle as a Region together
 * with the clip active at that moment. The input handlers map the mouse into the scaled panel
 * space and give the active SettingsList the first chance at the event. Otherwise they run the
 * topmost recorded region, so a click always acts on what the last frame drew. Tab, search,
 * scroll, preset-drag and selection state live in fields shared by drawing and input. Closing
 * calls save once; init clears the saved flag so the next close saves again.
 */
package dev.rift.client.ui.screen;

import dev.rift.client.RiftClient;
import dev.rift.client.feature.CapeLibrary;
import dev.rift.client.feature.ClientSettings;
import dev.rift.client.feature.RiftCape;
import dev.rift.client.feature.packs.PackManager;
import dev.rift.client.module.Category;
import dev.rift.client.module.HudModule;
import dev.rift.client.module.Module;
import dev.rift.client.perf.PerformanceManager;
import dev.rift.client.setting.Setting;
import dev.rift.client.setting.SettingGroup;
import dev.rift.client.ui.render.Anim;
import dev.rift.client.ui.render.Blur;
import dev.rift.client.ui.render.Fonts;
import dev.rift.client.ui.render.Render2D;
import dev.rift.client.ui.render.RiftBackground;
import dev.rift.client.ui.render.RiftFont;
import dev.rift.client.ui.render.Theme;
import dev.rift.client.ui.widget.SettingsList;
import dev.rift.client.util.ColorUtil;
import dev.rift.client.util.Folders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.ResourcePackRepository;
import net.minecraft.util.ChatAllowedCharacters;
import net.minecraftforge.fml.client.FMLClientHandler;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * The Rift Client menu. It has three tabs:
 *
 * <p><b>Mods</b> lists every module as a card with its icon, its description,
 * an enable toggle and a settings button that opens the module's settings.
 * <b>Settings</b> holds the client-wide setting groups. <b>Packs</b> manages the
 * Minecraft resource packs.
 *
 * <p>Logic and rendering live together so every clickable thing is registered
 * with its exact bounds while it is drawn. The last tab and group are remembered
 * between opens, and pending changes are saved as soon as the menu closes.
 */
public class ClientMenuScreen extends RiftScreen {

    /**
     * Tab indices double as slot positions in the header bar and as the value tabAnim moves
     * toward, so tab 2's highlight sits two slot widths from the left. The Ctrl+Tab modulo
     * arithmetic depends on them running 0 to TAB_COUNT-1 with no gaps.
     */
    public static final int TAB_MODS = 0;
    public static final int TAB_SETTINGS = 1;
    public static final int TAB_PACKS = 2;
    private static final int TAB_COUNT = 3;

    /** Tab and group are remembered between opens. */
    private static int lastTab = TAB_MODS;
    /**
     * Static, so a new screen starts on the previous one's tab and group. The constructor matches
     * lastGroup by id, and if no current group has that id it falls back to the first group.
     */
    private static String lastGroup = "general";

    /**
     * One clickable rectangle recorded while drawing. The clip captured at creation is the scissor
     * area that was active then, so a row scrolled partly out of view can be clicked only in its
     * visible part.
     */
    private static final class Region {
        final float x, y, w, h;
        final Runnable action;
        final float[] clip;

        Region(float x, float y, float w, float h, Runnable action, float[] clip) {
            this.x = x; this.y = y; this.w = w; this.h = h;
            this.action = action; this.clip = clip;
        }

        /**
         * Points outside the captured clip are rejected first. With a null clip, only the region's
         * own bounds matter.
         */
        boolean contains(float mx, float my) {
            if (clip != null && !Render2D.inside(mx, my, clip[0], clip[1], clip[2], clip[3])) {
                return false;
            }
            return Render2D.inside(mx, my, x, y, w, h);
        }
    }

    /**
     * Rebuilt from scratch every frame: render clears it and each drawing helper appends in draw
     * order. Later entries therefore lie on top, and mouseDown walks the list backwards.
     */
    private final List<Region> regions = new ArrayList<Region>();
    /**
     * The current scroll clip as {x, y, w, h}, or null outside scrolling lists. Both region and
     * hovered read it, so it must be set before a scrolled list is drawn and set back to null
     * right after popScissor.
     */
    private float[] clip;

    /**
     * tabAnim also starts at lastTab, so the tab bar highlight does not slide over from the first
     * tab when the menu opens.
     */
    private int tab = lastTab;
    private final Anim tabAnim = new Anim(lastTab, 18f);
    /**
     * Time of the last view change, passed to Anim.progress with 0.24 to drive the content
     * cross-fade. showTab, openSettings, back and selectGroup all reset it.
     */
    private long viewChangedAt = System.nanoTime();

    // ---- mods grid ----
    private final StringBuilder search = new StringBuilder();
    /**
     * True while typed keys go to the search box. A left click clears it unless the click lands on
     * the search box region, which sets it again. Right clicks return before touching it.
     */
    private boolean searchFocused;
    /**
     * Category filter for the grid; null stands for the All chip.
     */
    private Category filter;
    /**
     * Where the wheel wants the grid to be. drawModsGrid clamps it every frame to the range 0 to
     * content height minus view height, and gridScroll follows it for the drawn offset.
     */
    private float gridScrollTarget;
    private final Anim gridScroll = new Anim(0, 20f);
    /**
     * Heights from the last drawn grid frame: the full card content and the visible area under the
     * toolbar.
     */
    private float gridContentH, gridViewH;

    // ---- module settings ----
    private Module selected;
    /**
     * The lambda reads selected each time it runs, so this one list follows whichever module is
     * open. When none is open it yields an empty list.
     */
    private final SettingsList modSettings = new SettingsList(() ->
        selected == null ? Collections.<Setting<?>>emptyList() : selected.getSettings());

    // Per-card animations keyed by module, so a frame reallocates nothing.
    private final Map<Module, Anim> cardHover = new HashMap<Module, Anim>();
    /**
     * cardOn is shared by the grid card and the module page's switch, so the enable animation
     * continues where it was when a module's settings open.
     */
    private final Map<Module, Anim> cardOn = new HashMap<Module, Anim>();

    // Tooltip hover timers.
    private Module hoverModule;
    /**
     * hoverModule is the card under the cursor on the last frame, and hoverSince is when it became
     * so. drawModsGrid shows that card's description only after 700 ms on the same card.
     */
    private long hoverSince;

    // ---- settings tab ----
    private SettingGroup group;
    /**
     * Animates an index rather than a pixel position; drawSettingsTab multiplies it by the 32 px
     * row pitch.
     */
    private final Anim sidebarAnim = new Anim(0, 18f);
    /**
     * A method reference, so the list always reflects the current group, with the FPS preset
     * setting left out.
     */
    private final SettingsList groupSettings = new SettingsList(this::groupSettingList);

    // FPS preset drag.
    private boolean draggingPreset;
    /**
     * presetDragValue is the continuous 0 to 4 knob position while dragging. The track origin and
     * width are stored by drawPresetCard each frame so the mouse handlers can turn an x coordinate
     * into a level.
     */
    private float presetDragValue;
    private float presetTrackX, presetTrackW;
    /**
     * Starts at -1 to mark it as not yet positioned. The first drawPresetCard snaps it to the
     * stored level instead of animating up from zero.
     */
    private final Anim presetKnob = new Anim(-1, 18f);

    // ---- packs ----
    private final PackManager packs = new PackManager();
    /**
     * PackManager.reload waits until the Packs tab or packs() first needs it. save skips applying
     * packs if this never became true.
     */
    private boolean packsLoaded;
    private float packScrollTarget;
    private final Anim packScroll = new Anim(0, 20f);
    /**
     * Keyed by repository entry, so each row keeps its switch animation across frames, including
     * while the entry moves between the active and available sections.
     */
    private final Map<ResourcePackRepository.Entry, Anim> packOn =
        new HashMap<ResourcePackRepository.Entry, Anim>();
    /**
     * Created lazily on the first Packs frame, so it starts at the current Pack Skies state
     * instead of animating toward it.
     */
    private Anim packSkiesAnim;

    // ---- layout (recomputed every frame) ----
    private float px, py, pw, ph;
    /**
     * curScale is the panel's scale this frame. lmx and lmy are the mouse mapped into unscaled
     * panel space, and every hover test uses them.
     */
    private float curScale = 1f;
    private float lmx, lmy;
    /**
     * Any draw code can set this during a frame. The last writer wins, and render draws it once at
     * the end, above everything else.
     */
    private String tooltip;

    public ClientMenuScreen(GuiScreen parent) {
        super(parent);
        // Restore the last group that still exists.
        for (SettingGroup g : RiftClient.settingGroups()) {
            if (g.getId().equals(lastGroup)) group = g;
        }
        // If several groups share the id, the loop keeps the last match. If none matches, the
        // first group is used, which requires the group list to hold at least one group.
        if (group == null) group = RiftClient.settingGroups().get(0);
    }

    /**
     * Choosing the tab already shown does nothing, so no fade restarts. Otherwise the content fade
     * restarts and search focus drops. The selected module and the scroll positions are kept for
     * when the tab returns.
     */
    public void showTab(int t) {
        if (t == tab) return;
        tab = t;
        viewChangedAt = System.nanoTime();
        searchFocused = false;
    }

    /** The pack manager, loaded on first use. */
    public PackManager packs() {
        // Loads packs before handing out the manager, so outside callers always get it in a loaded
        // state.
        ensurePacksLoaded();
        return packs;
    }

    private void ensurePacksLoaded() {
        if (packsLoaded) return;
        // The flag is set before reload, so reload is started only once even if it fails partway
        // through.
        packsLoaded = true;
        packs.reload();
    }

    /** Open a module's settings directly. */
    public void openModSettings(String id) {
        // Unknown ids are ignored. A known id switches to Mods and opens that module's page,
        // replacing any module page that was already open.
        Module m = RiftClient.modules().get(id);
        if (m != null) {
            showTab(TAB_MODS);
            openSettings(m);
        }
    }

    /** Jump to a setting group. */
    public void showGroup(String id) {
        // Every group with a matching id is selected in turn; with unique ids that is exactly one.
        // An unknown id changes nothing, not even the tab.
        for (SettingGroup g : RiftClient.settingGroups()) {
            if (g.getId().equals(id)) {
                showTab(TAB_SETTINGS);
                selectGroup(g);
            }
        }
    }

    private ClientSettings settings() {
        return RiftClient.settings();
    }

    // =========================================================================
    // drawing helpers
    // =========================================================================

    private void region(float x, float y, float w, float h, Runnable action) {
        // Captures the current clip array by reference. Each scrolled list assigns a new array
        // instead of changing the old one, so earlier regions keep their own bounds.
        regions.add(new Region(x, y, w, h, action, clip));
    }

    /**
     * Uses the same test as Region.contains, but against the last mapped mouse position, so hover
     * highlights agree with what a click at that spot would hit.
     */
    private boolean hovered(float x, float y, float w, float h) {
        if (clip != null && !Render2D.inside(lmx, lmy, clip[0], clip[1], clip[2], clip[3])) return false;
        return Render2D.inside(lmx, lmy, x, y, w, h);
    }

    /**
     * Gets or creates the animation for a module. initial is used only when the animation is
     * created; later calls continue the existing one.
     */
    private static Anim anim(Map<Module, Anim> map, Module m, float initial, float speed) {
        Anim a = map.get(m);
        if (a == null) {
            a = new Anim(initial, speed);
            map.put(m, a);
        }
        return a;
    }

    // Button styles.
    private static final int SUBTLE = 0;
    private static final int ACCENT = 1;
    private static final int OUTLINE = 2;

    /** Draw a button and register its click. Returns whether it is hovered. */
    private boolean button(float x, float y, float w, float h, String label, int style, Runnable action) {
        // Draws in one of three styles, then registers the action after drawing, so regions drawn
        // afterwards still take precedence in mouseDown. A null action makes a button that is
        // drawn but never clickable. The label is trimmed to 8 px less than the width. Callers use
        // the returned hover flag to attach tooltips.
        boolean hover = hovered(x, y, w, h);
        int accent = Theme.accent();
        switch (style) {
            case ACCENT:
                if (hover) Render2D.shadow(x, y, w, h, 6, ColorUtil.withAlpha(accent, 90));
                Render2D.roundedGradient(x, y, w, h, 5,
                    hover ? ColorUtil.brighten(accent, 0.12f) : accent, ColorUtil.darken(accent, 0.18f));
                break;
            case OUTLINE:
                Render2D.roundedRect(x, y, w, h, 5, hover ? accent : ColorUtil.withAlpha(accent, 150));
                Render2D.roundedRect(x + 1, y + 1, w - 2, h - 2, 4, hover ? Theme.CARD_ACTIVE : Theme.CARD);
                break;
            case SUBTLE:
            default:
                Render2D.roundedRect(x, y, w, h, 5, hover ? Theme.BORDER_LIGHT : Theme.BORDER);
                Render2D.roundedRect(x + 1, y + 1, w - 2, h - 2, 4, hover ? Theme.CARD_HOVER : Theme.CARD);
                break;
        }
        RiftFont f = Fonts.BODY_MEDIUM;
        int color = style == ACCENT ? 0xFFFFFFFF : (hover ? Theme.TEXT : Theme.TEXT_DIM);
        f.drawCentered(f.trimToWidth(label, w - 8), x + w / 2f, y + (h - f.height()) / 2f, color);
        if (action != null) region(x, y, w, h, action);
        return hover;
    }

    /**
     * Scrolls the list back to the top for the new module and drops search focus, so keys no
     * longer feed the hidden search box.
     */
    private void openSettings(Module m) {
        selected = m;
        modSettings.resetScroll();
        viewChangedAt = System.nanoTime();
        searchFocused = false;
    }

    /**
     * Popups close before selected is cleared, because once selected is null the list's supplier
     * returns an empty list.
     */
    private void back() {
        modSettings.closePopups();
        selected = null;
        viewChangedAt = System.nanoTime();
    }

    // =========================================================================
    // background
    // =========================================================================

    @Override
    protected void drawBackgroundLayer(float partialTicks, float w, float h) {
        // With no world loaded nothing is drawn here; render draws RiftBackground itself instead.
        if (field_146297_k.field_71441_e == null) return;

        float p = openProgress();
        boolean blurred = false;
        // Blur strength scales with the open progress p, so the blur ramps in with the panel.
        // Blur.render reports whether it drew anything. When it did not, the gradient overlay
        // below is more opaque to make up for it.
        if (settings().blur.isOn()) {
            blurred = Blur.render(settings().blurStrength.floatValue() * p);
        }
        int top = blurred ? 0x70120828 : 0xB0120828;
        int bottom = blurred ? 0x90060312 : 0xD0060312;
        Render2D.gradientV(0, 0, w, h, ColorUtil.fade(top, p), ColorUtil.fade(bottom, p));
    }

    // =========================================================================
    // the panel
    // =========================================================================

    @Override
    protected void render(float partialTicks) {
        // Per-frame reset. Regions, clip and tooltip are rebuilt by the drawing below, so
        // clickables left over from the previous tab can never fire.
        regions.clear();
        clip = null;
        tooltip = null;

        float p = openProgress();

        // Standalone (opened with no world) the screen owns the whole backdrop.
        if (field_146297_k.field_71441_e == null) {
            RiftBackground.draw(vw, vh, mx, my);
        }

        // The panel fits the view with 20 px margins at the sides and 18 px at top and bottom,
        // capped at 600 by 330. Floor keeps its edges on whole pixels. Example: a 500 by 300 view
        // gives a 460 by 264 panel at (20, 18).
        pw = Math.min(vw - 40, 600);
        ph = Math.min(vh - 36, 330);
        px = (float) Math.floor((vw - pw) / 2f);
        py = (float) Math.floor((vh - ph) / 2f);

        // Opening animation: scale and fade from the centre.
        curScale = 0.94f + 0.06f * p;
        // Inverse of the scale about the view centre. With p = 0 the scale is 0.94, so a cursor 94
        // px right of centre maps to 100 px in panel space. toLocalX and toLocalY repeat this
        // mapping for input events.
        lmx = (mx - vw / 2f) / curScale + vw / 2f;
        lmy = (my - vh / 2f) / curScale + vh / 2f;

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(vw / 2f, vh / 2f, 0);
        GlStateManager.func_179152_a(curScale, curScale, 1f);
        GlStateManager.func_179109_b(-vw / 2f, -vh / 2f, 0);
        Render2D.setGlobalAlpha(p);

        drawPanel();
        drawHeader();

        // Tab content cross-fades when the view changes.
        float content = Anim.easeOutCubic(Anim.progress(viewChangedAt, 0.24f));
        // Content alpha is the open fade multiplied by the view fade. The content also starts 6 px
        // low and slides into place as the view fade runs. Alpha is reset to p after the content
        // so the tooltip is not dimmed by a tab change in progress.
        Render2D.setGlobalAlpha(p * content);
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(0, (1f - content) * 6f, 0);

        // The content area sits below the 54 px header, with 16 px sides and a 12 px bottom
        // margin. For the 460 by 264 example panel it is 428 by 198.
        float cx = px + 16, cy = py + 54, cw = pw - 32, ch = ph - 54 - 12;
        // On the Mods tab, an open module page replaces the grid.
        if (tab == TAB_MODS) {
            if (selected != null) drawModSettings(cx, cy, cw, ch);
            else drawModsGrid(cx, cy, cw, ch);
        } else if (tab == TAB_SETTINGS) {
            drawSettingsTab(cx, cy, cw, ch);
        } else {
            drawPacksTab(cx, cy, cw, ch);
        }

        GlStateManager.func_179121_F();
        Render2D.setGlobalAlpha(p);

        // One tooltip at a time, drawn last so it floats above everything.
        if (tooltip != null) drawTooltip(tooltip, lmx, lmy);

        GlStateManager.func_179121_F();
    }

    /**
     * Layers a shadow, a border one pixel larger tinted from the accent, the body, and an additive
     * accent sheen over the top 30 px. Additive mode is switched off again so later draws blend
     * normally.
     */
    private void drawPanel() {
        int accent = Theme.accent();
        Render2D.shadow(px, py, pw, ph, 22, 0xA0000000);
        Render2D.roundedGradient(px - 1, py - 1, pw + 2, ph + 2, 11,
            ColorUtil.withAlpha(accent, 150), ColorUtil.withAlpha(Theme.BORDER, 200));
        Render2D.roundedGradient(px, py, pw, ph, 10, 0xF7150D2A, 0xF70D0819);
        Render2D.setAdditive(true);
        Render2D.gradientV(px + 10, py + 1, pw - 20, 30, ColorUtil.withAlpha(accent, 26), 0x00000000);
        Render2D.setAdditive(false);
    }

    /**
     * Draws the logo, the three-slot tab bar, the close and shop buttons, and the divider at 44
     * px, registering a click region for each tab and button.
     */
    private void drawHeader() {
        // Logo.
        RiftFont logo = Fonts.LOGO_SMALL;
        float hx = px + 16;
        float baseline = py + 22 + logo.capHeight() / 2f;
        // drawGradient returns the x where the logo ends, so the spaced CLIENT label always
        // follows it by 6 px whatever the font's width.
        float end = logo.drawGradient("RIFT", hx, baseline - logo.ascent(), 0xFFC084FC, 0xFF38E1FF);
        RiftFont sub = Fonts.DISPLAY_LABEL;
        sub.drawSpaced("CLIENT", end + 6, baseline - sub.ascent(), 2.4f, Theme.TEXT_DIM, false);

        // Tab bar.
        float tw = 252, th = 24;
        float tx = px + pw / 2f - tw / 2f;
        float ty = py + 10;
        Render2D.roundedRect(tx, ty, tw, th, 7, 0xFF0F0A1E);
        Render2D.roundedRect(tx + 0.5f, ty + 0.5f, tw - 1, th - 1, 6.5f, 0xFF120B24);

        // Each tab slot is one third of the bar width minus its 2 px insets. tabAnim moves the
        // highlight in whole slots, so a value of 1.5 puts it halfway between Settings and Packs.
        // Example: the 252 px bar gives 82.67 px slots.
        float slotW = (tw - 4) / 3f;
        float ind = tabAnim.update(tab);
        int accent = Theme.accent();
        Render2D.roundedGradient(tx + 2 + ind * slotW, ty + 2, slotW, th - 4, 5,
            ColorUtil.brighten(accent, 0.08f), ColorUtil.darken(accent, 0.2f));

        String[] labels = new String[] {"Mods", "Settings", "Packs"};
        String[] icons = new String[] {"\u25A6", "\u2699", "\u25A4"};
        for (int i = 0; i < TAB_COUNT; i++) {
            float bx = tx + 2 + i * slotW;
            boolean hover = hovered(bx, ty, slotW, th);
            int col = tab == i ? 0xFFFFFFFF : (hover ? Theme.TEXT : Theme.TEXT_DIM);
            // The icon, a 5 px gap and the label are measured together so the pair is centred in
            // its slot.
            float lw = Fonts.ICON.width(icons[i]) + 5 + Fonts.BODY_MEDIUM.width(labels[i]);
            float lx = bx + slotW / 2f - lw / 2f;
            Fonts.ICON.draw(icons[i], lx, ty + (th - Fonts.ICON.height()) / 2f, col);
            Fonts.BODY_MEDIUM.draw(labels[i], lx + Fonts.ICON.width(icons[i]) + 5,
                ty + (th - Fonts.BODY_MEDIUM.height()) / 2f, col);
            // Copied to a final local so the lambda captures this slot's index rather than the
            // changing loop variable.
            final int t = i;
            region(bx, ty, slotW, th, () -> showTab(t));
        }

        // Close button.
        float cs = 20;
        float cxp = px + pw - 14 - cs;
        float cyp = py + 12;
        boolean ch = hovered(cxp, cyp, cs, cs);
        Render2D.roundedRect(cxp, cyp, cs, cs, 6, ch ? ColorUtil.withAlpha(Theme.DANGER, 200) : Theme.CARD);
        Fonts.BODY_MEDIUM.drawCentered("\u2715", cxp + cs / 2f, cyp + (cs - Fonts.BODY_MEDIUM.height()) / 2f,
            ch ? 0xFFFFFFFF : Theme.TEXT_DIM);
        // The shop button sits 8 px to the left of this region, so the two never overlap.
        region(cxp, cyp, cs, cs, this::close);

        // Shop shortcut.
        float sw = 58;
        // The shop screen is given this menu's parent, not this menu, as its own parent.
        button(cxp - 8 - sw, cyp, sw, cs, "\u2605 Shop", ACCENT,
            () -> closeTo(new ItemShopScreen(parent)));

        Render2D.rect(px + 12, py + 44, pw - 24, 1, 0x1EFFFFFF);
    }

    // =========================================================================
    // Mods tab
    // =========================================================================

    private List<Module> filteredModules() {
        // The query is trimmed and lowercased in the root locale, then matched as a substring of
        // the name, the description or the category display name, after the category filter has
        // been applied. An empty query keeps every module in the chosen category, in the module
        // list's order.
        String q = search.toString().trim().toLowerCase(Locale.ROOT);
        List<Module> list = new ArrayList<Module>();
        for (Module m : RiftClient.modules().getModules()) {
            if (filter != null && m.getCategory() != filter) continue;
            if (!q.isEmpty()
                && !m.getName().toLowerCase(Locale.ROOT).contains(q)
                && !m.getDescription().toLowerCase(Locale.ROOT).contains(q)
                && !m.getCategory().getDisplayName().toLowerCase(Locale.ROOT).contains(q)) {
                continue;
            }
            list.add(m);
        }
        return list;
    }

    /**
     * Draws the toolbar, then the card grid under a scissor and clip, then the delayed tooltip,
     * the empty message and the scrollbar. It also refreshes gridViewH and gridContentH and clamps
     * gridScrollTarget; the wheel handler only subtracts from gridScrollTarget and relies on this
     * clamp.
     */
    private void drawModsGrid(float cx, float cy, float cw, float ch) {
        // Toolbar: search box and category chips.
        float sx = cx, sw = 168, sh = 22;
        boolean sHover = hovered(sx, cy, sw, sh);
        Render2D.roundedRect(sx, cy, sw, sh, 6, searchFocused ? Theme.accent() : (sHover ? Theme.BORDER_LIGHT : Theme.BORDER));
        Render2D.roundedRect(sx + 1, cy + 1, sw - 2, sh - 2, 5, Theme.FIELD);
        Fonts.ICON.draw("\u2315", sx + 7, cy + (sh - Fonts.ICON.height()) / 2f,
            searchFocused ? Theme.accent() : Theme.TEXT_MUTED);
        // Registered before the clear button below, so that button lies on top and wins its clicks.
        region(sx, cy, sw, sh, () -> searchFocused = true);

        float textX = sx + 22;
        float ty = cy + (sh - Fonts.BODY.height()) / 2f;
        // The placeholder and the Ctrl+F hint appear only while the box is empty and unfocused. In
        // every other case the typed text is drawn instead.
        if (search.length() == 0 && !searchFocused) {
            Fonts.BODY.draw("Search mods\u2026", textX, ty, Theme.TEXT_MUTED);
            Fonts.SMALL.drawRight("Ctrl+F", sx + sw - 8, cy + (sh - Fonts.SMALL.height()) / 2f, 0xFF4E4370);
        } else {
            String shown = search.toString();
            // Drops characters from the front until the text fits in 40 px less than the box, so
            // the end being typed stays visible.
            while (Fonts.BODY.width(shown) > sw - 40 && shown.length() > 0) {
                shown = shown.substring(1);
            }
            float end = Fonts.BODY.draw(shown, textX, ty, Theme.TEXT);
            // The caret blinks with a 500 ms half-period taken from wall-clock time. It sits just
            // after the x where draw says the text ended.
            if (searchFocused && System.currentTimeMillis() / 500 % 2 == 0) {
                Render2D.rect(end + 1, cy + 5, 1, sh - 10, Theme.TEXT);
            }
            if (search.length() > 0) {
                boolean xh = hovered(sx + sw - 20, cy, 20, sh);
                Fonts.SMALL.drawCentered("\u2715", sx + sw - 11, cy + (sh - Fonts.SMALL.height()) / 2f,
                    xh ? Theme.TEXT : Theme.TEXT_MUTED);
                region(sx + sw - 20, cy, 20, sh, () -> { search.setLength(0); gridScrollTarget = 0f; });
            }
        }

        // Category filter chips.
        float chipX = sx + sw + 10;
        Category[] cats = Category.values();
        // Index -1 stands for the All chip, which has a null filter. Chips stop before crossing
        // 130 px from the right edge, leaving room for the HUD button or the enabled count.
        // Categories that do not fit are not shown at all.
        for (int i = -1; i < cats.length; i++) {
            Category c = i < 0 ? null : cats[i];
            String label = c == null ? "All" : c.getDisplayName();
            float w = Fonts.BODY_MEDIUM.width(label) + 18;
            if (chipX + w > cx + cw - 130) break;
            boolean sel = filter == c;
            boolean hv = hovered(chipX, cy, w, sh);
            if (sel) Render2D.roundedGradient(chipX, cy, w, sh, 6, Theme.accent(), ColorUtil.darken(Theme.accent(), 0.2f));
            else Render2D.roundedRect(chipX, cy, w, sh, 6, hv ? Theme.CARD_HOVER : Theme.CARD);
            Fonts.BODY_MEDIUM.drawCentered(label, chipX + w / 2f, cy + (sh - Fonts.BODY_MEDIUM.height()) / 2f,
                sel ? 0xFFFFFFFF : (hv ? Theme.TEXT : Theme.TEXT_DIM));
            // Changing the filter resets scrolling to the top, because the old offset may lie past
            // the end of the new list.
            region(chipX, cy, w, sh, () -> { filter = c; gridScrollTarget = 0f; });
            chipX += w + 5;
        }

        // HUD editor shortcut lives here while in a world.
        if (field_146297_k.field_71441_e != null) {
            // With a world loaded the right side offers the HUD editor; without one it shows how
            // many modules are enabled.
            float bw = 122;
            button(cx + cw - bw, cy, bw, sh, "\u270E  Edit HUD Layout", OUTLINE, this::openHudEditor);
        } else {
            String count = RiftClient.modules().enabledCount() + " of " + RiftClient.modules().getModules().size() + " enabled";
            Fonts.SMALL.drawRight(count, cx + cw, cy + (sh - Fonts.SMALL.height()) / 2f, Theme.TEXT_MUTED);
        }

        // The grid itself.
        float gy = cy + sh + 10;
        float gh = ch - sh - 10;
        gridViewH = gh;

        List<Module> mods = filteredModules();
        float gap = 8;
        float minW = 128;
        // Fits as many 128 px minimum-width cards with 8 px gaps as possible into the width,
        // keeping 6 px for the scrollbar, with at least one column. The cards then stretch to
        // share the leftover width. Example: cw 428 gives (422 + 8) / 136 = 3 columns, each (422 -
        // 16) / 3 = 135.3 px wide.
        int cols = Math.max(1, (int) ((cw - 6 + gap) / (minW + gap)));
        float cardW = (cw - 6 - gap * (cols - 1)) / cols;
        float cardH = 76;

        // Rows use ceiling division, and the content height drops the trailing gap. Example: 7
        // modules in 3 columns make 3 rows, so the content is 3 × 84 - 8 = 244 px.
        int rows = (mods.size() + cols - 1) / cols;
        gridContentH = rows * (cardH + gap) - gap;
        float maxScroll = Math.max(0, gridContentH - gh);
        // Clamped before use, so a shorter list or a smaller window never leaves the grid scrolled
        // past its end.
        gridScrollTarget = Math.max(0, Math.min(maxScroll, gridScrollTarget));
        float scroll = gridScroll.update(gridScrollTarget);

        Render2D.pushScissor(cx, gy, cw, gh);
        // The clip is set together with the scissor, so regions and hover tests inside cards
        // ignore the parts cut off. It is set back to null before anything outside the grid is
        // drawn.
        clip = new float[] {cx, gy, cw, gh};
        Module hoverNow = null;
        for (int i = 0; i < mods.size(); i++) {
            Module m = mods.get(i);
            float x = cx + (i % cols) * (cardW + gap);
            float y = gy + (i / cols) * (cardH + gap) - scroll;
            // Cards entirely outside the view, allowing a 4 px margin, are skipped: they are
            // neither drawn nor clickable.
            if (y + cardH < gy - 4 || y > gy + gh + 4) continue;
            // drawCard reports hover only when the cursor is on the card body and not on one of
            // its buttons, so hovering a button never starts a tooltip.
            if (drawCard(m, x, y, cardW, cardH)) hoverNow = m;
        }
        clip = null;
        Render2D.popScissor();

        // Tooltips appear after a short hover so they never flicker on a
        // cursor that is just passing through.
        if (hoverNow != hoverModule) {
            // Any change of hovered card, including moving to no card, restarts the 700 ms timer.
            hoverModule = hoverNow;
            hoverSince = System.currentTimeMillis();
        } else if (hoverModule != null && System.currentTimeMillis() - hoverSince > 700) {
            tooltip = hoverModule.getDescription();
        }

        if (mods.isEmpty()) {
            String q = search.toString().trim();
            String msg = q.isEmpty() ? "No mods in this category." : "No mods match \u201C" + q + "\u201D";
            Fonts.TITLE.drawCentered(msg, cx + cw / 2f, gy + gh / 2f - 14, Theme.TEXT_DIM);
            Fonts.SMALL.drawCentered("Try a different search or category.", cx + cw / 2f, gy + gh / 2f + 2, Theme.TEXT_MUTED);
        }

        // Scrollbar.
        if (gridContentH > gh) {
            // The thumb height is proportional to the visible fraction, with a 24 px minimum, and
            // its position spreads the scroll offset over the scrollable range. Math.max(1, ...)
            // keeps the divisor above zero. Example: a 198 px view over 400 px of content gives a
            // 98 px thumb.
            float barH = Math.max(24, gh * gh / gridContentH);
            float barY = gy + (gh - barH) * (scroll / Math.max(1, gridContentH - gh));
            Render2D.roundedRect(cx + cw - 3, gy, 3, gh, 1.5f, 0x18FFFFFF);
            Render2D.roundedRect(cx + cw - 3, barY, 3, barH, 1.5f, ColorUtil.withAlpha(Theme.accent(), 170));
        }
    }

    /**
     * Draws one card and registers up to three regions: the whole card, the settings button when
     * the module has settings, and the enable button. The buttons are registered after the card,
     * so they win clicks over the body. A click on the body opens settings if the module has any
     * and toggles the module otherwise.
     */
    private boolean drawCard(Module m, float x, float y, float w, float h) {
        boolean hover = hovered(x, y, w, h);
        Anim hv = anim(cardHover, m, 0f, 16f);
        float hov = hv.update(hover ? 1 : 0);
        Anim on = anim(cardOn, m, m.isEnabled() ? 1 : 0, 16f);
        float t = on.update(m.isEnabled() ? 1 : 0);
        int accent = Theme.accent();

        // Lift on hover.
        y -= hov * 1.5f;
        // Registered after the hover lift, so the clickable area moves with the card by up to 1.5
        // px.
        region(x, y, w, h, () -> { if (m.hasSettings()) openSettings(m); else m.toggle(); });

        if (t > 0.01f) Render2D.shadow(x, y, w, h, 8, ColorUtil.withAlpha(accent, (int) (60 * t)));

        // The border blends from the idle colour to the hover colour by the hover animation, then
        // toward the accent by the enabled animation, so an enabled card keeps an accent border
        // whether hovered or not.
        int border = ColorUtil.lerp(ColorUtil.lerp(Theme.BORDER, Theme.BORDER_LIGHT, hov), ColorUtil.withAlpha(accent, 220), t);
        Render2D.roundedRect(x, y, w, h, 7, border);
        Render2D.roundedGradient(x + 1, y + 1, w - 2, h - 2, 6,
            ColorUtil.lerp(Theme.CARD, Theme.CARD_HOVER, hov), ColorUtil.lerp(0xFF150E29, 0xFF1C1236, hov));

        float bx = x + 18, by = y + 18;
        Render2D.circle(bx, by, 11, ColorUtil.lerp(0xFF261B45, ColorUtil.darken(accent, 0.55f), t));
        if (t > 0.01f) {
            Render2D.setAdditive(true);
            Render2D.glow(bx, by, 16, ColorUtil.withAlpha(accent, (int) (70 * t)));
            Render2D.setAdditive(false);
        }
        Fonts.ICON_LARGE.drawCentered(m.getIcon(), bx, by - Fonts.ICON_LARGE.height() / 2f,
            ColorUtil.lerp(Theme.TEXT_DIM, ColorUtil.brighten(accent, 0.35f), t));

        // Name and category.
        Fonts.BODY_MEDIUM.draw(Fonts.BODY_MEDIUM.trimToWidth(m.getName(), w - 40), x + 34, y + 8, Theme.TEXT);
        Fonts.SMALL.draw(m.getCategory().getDisplayName(), x + 34, y + 19, Theme.TEXT_MUTED);

        // Description, wrapped to two lines.
        List<String> lines = Fonts.SMALL.wrap(m.getDescription(), w - 16);
        float dy = y + 33;
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            String line = lines.get(i);
            // When the description wraps to more than two lines, the third line is joined onto the
            // second and trimmed to the width. The second line then runs to the edge instead of
            // stopping at its wrap point, and anything after the third line is dropped.
            if (i == 1 && lines.size() > 2) line = Fonts.SMALL.trimToWidth(line + " " + lines.get(2), w - 16);
            Fonts.SMALL.draw(line, x + 8, dy, 0xFF8E81B5);
            dy += 9;
        }

        // Buttons.
        float bh = 15;
        float btnY = y + h - bh - 6;
        // The two buttons share the card width, minus 8 px margins on each side and a 5 px gap
        // between them. Example: a 135 px card gives two 57 px buttons.
        float half = (w - 16 - 5) / 2f;

        float sbx = x + 8;
        boolean hasSettings = m.hasSettings();
        // A module without settings gets a dimmed settings button with no hover and no region.
        // Clicks there fall through to the card body, which toggles the module.
        boolean sh = hasSettings && hovered(sbx, btnY, half, bh);
        Render2D.roundedRect(sbx, btnY, half, bh, 4, sh ? Theme.BORDER_LIGHT : Theme.BORDER);
        Render2D.roundedRect(sbx + 1, btnY + 1, half - 2, bh - 2, 3, sh ? Theme.CARD_ACTIVE : 0xFF130C25);
        Fonts.SMALL.drawCentered("\u2699 Settings", sbx + half / 2f, btnY + (bh - Fonts.SMALL.height()) / 2f,
            hasSettings ? (sh ? Theme.TEXT : Theme.TEXT_DIM) : 0xFF4E4370);
        if (hasSettings) region(sbx, btnY, half, bh, () -> openSettings(m));

        float ebx = sbx + half + 5;
        boolean eh = hovered(ebx, btnY, half, bh);
        int offFill = eh ? Theme.CARD_ACTIVE : 0xFF130C25;
        int onFill = eh ? ColorUtil.brighten(accent, 0.1f) : accent;
        Render2D.roundedRect(ebx, btnY, half, bh, 4, ColorUtil.lerp(eh ? Theme.BORDER_LIGHT : Theme.BORDER, onFill, t));
        Render2D.roundedRect(ebx + 1, btnY + 1, half - 2, bh - 2, 3, ColorUtil.lerp(offFill, onFill, t));
        String label = m.isEnabled() ? "Enabled \u2713" : "Enable";
        Fonts.SMALL.drawCentered(label, ebx + half / 2f, btnY + (bh - Fonts.SMALL.height()) / 2f,
            m.isEnabled() ? 0xFFFFFFFF : (eh ? Theme.TEXT : Theme.TEXT_DIM));
        region(ebx, btnY, half, bh, m::toggle);

        return hover && !sh && !eh;
    }

    private void openHudEditor() {
        // When this menu was opened from the HUD editor, closing it returns there instead of
        // stacking a second editor on top.
        if (parent instanceof HudEditorScreen) {
            // Opened from the HUD editor; just return to it.
            close();
        } else {
            closeTo(new HudEditorScreen());
        }
    }

    // =========================================================================
    // per-module settings
    // =========================================================================

    private void drawModSettings(float cx, float cy, float cw, float ch) {
        // Builds a header row with back, icon, title, description, enable switch, reset and, for
        // HUD modules while a world is loaded, a position button. The module's SettingsList fills
        // the rest of the area below a divider at 38 px.
        Module m = selected;

        button(cx, cy + 6, 62, 22, "\u2039  Back", SUBTLE, this::back);

        // Icon, title and description.
        int accent = Theme.accent();
        float bx = cx + 88, by = cy + 17;
        boolean on = m.isEnabled();
        Render2D.circle(bx, by, 14, on ? ColorUtil.darken(accent, 0.5f) : 0xFF261B45);
        Fonts.ICON_LARGE.drawCentered(m.getIcon(), bx, by - Fonts.ICON_LARGE.height() / 2f,
            on ? ColorUtil.brighten(accent, 0.35f) : Theme.TEXT_DIM);

        float textX = bx + 22;
        // The title and description stop 200 px short of the right edge, leaving room for the
        // header controls. A description that gets cut off is shown in full as a tooltip while it
        // is hovered.
        float textW = (cx + cw - 200) - textX;
        Fonts.TITLE.draw(Fonts.TITLE.trimToWidth(m.getName(), textW), textX, cy + 4, Theme.TEXT);
        Fonts.SMALL.draw(Fonts.SMALL.trimToWidth(m.getDescription(), textW), textX, cy + 19, Theme.TEXT_MUTED);
        if (Fonts.SMALL.width(m.getDescription()) > textW && hovered(textX, cy + 17, textW, 11)) {
            tooltip = m.getDescription();
        }

        // Enable toggle.
        float rx = cx + cw;
        float swX = rx - 26, swY = cy + 10;
        // Reuses the card's cardOn animation, so the switch continues from the state it had in the
        // grid.
        SettingsList.drawSwitch(swX, swY, on, anim(cardOn, m, on ? 1 : 0, 16f).update(on ? 1 : 0));
        Fonts.SMALL.drawRight(on ? "Enabled" : "Disabled", swX - 6, swY + 3.5f, on ? Theme.TEXT : Theme.TEXT_MUTED);
        // The switch's region is 70 px wide and starts 44 px to its left, so it covers the Enabled
        // or Disabled label as well.
        region(swX - 44, cy + 4, 70, 26, m::toggle);

        float resetX = swX - 54 - 58;
        // Popups close before the reset. For HUD modules the reset also restores the on-screen
        // position, not just the setting values.
        button(resetX, cy + 6, 54, 22, "\u21BA Reset", SUBTLE, () -> {
            modSettings.closePopups();
            m.resetSettings();          // Restores every default.
            if (m instanceof HudModule) {
                ((HudModule) m).resetPosition();
            }
        });

        // Shown only for HUD modules with an element, and only while a world is loaded. It enables
        // a disabled module before opening the editor.
        if (m instanceof HudModule && ((HudModule) m).hasHudElement() && field_146297_k.field_71441_e != null) {
            button(resetX - 74, cy + 6, 68, 22, "\u270E Position", SUBTLE, () -> {
                if (!m.isEnabled()) m.setEnabled(true);
                openHudEditor();
            });
        }

        Render2D.rect(cx, cy + 38, cw, 1, 0x1EFFFFFF);

        // Settings list.
        modSettings.setBounds(cx, cy + 46, cw, ch - 46);
        // Rendered with the mapped mouse position so its hover states match the panel scale.
        modSettings.render(lmx, lmy);

        // The empty-state message is drawn over the list area, after the list itself.
        if (m.getSettings().isEmpty()) {
            Fonts.BODY.drawCentered("This mod has no settings.", cx + cw / 2f, cy + ch / 2f, Theme.TEXT_MUTED);
        }
    }

    // =========================================================================
    // Settings tab
    // =========================================================================

    private void selectGroup(SettingGroup g) {
        // Re-selecting the current group is ignored, so its scroll position is kept. Popups close
        // before the group changes, because the list takes its contents from the group.
        if (g == group) return;
        groupSettings.closePopups();
        group = g;
        groupSettings.resetScroll();
        viewChangedAt = System.nanoTime();
    }

    /** The settings shown for a group, with the FPS preset slider rendered separately. */
    private List<Setting<?>> groupSettingList() {
        // Builds a new list on every call, leaving out the performance preset setting by identity.
        if (group == null) return Collections.emptyList();
        PerformanceManager perf = RiftClient.performance();
        List<Setting<?>> list = new ArrayList<Setting<?>>();
        for (Setting<?> s : group.getSettings()) {
            if (s == perf.preset) continue;   // Drawn as the slider card instead.
            list.add(s);
        }
        return list;
    }

    /**
     * The SettingsList that gets first chance at input: the module list only while a module page
     * is open, the group list on Settings, and none on Packs or the grid.
     */
    private SettingsList activeList() {
        if (tab == TAB_MODS) return selected != null ? modSettings : null;
        if (tab == TAB_SETTINGS) return groupSettings;
        return null;
    }

    private void drawSettingsTab(float cx, float cy, float cw, float ch) {
        // Sidebar of groups.
        float sbw = 130;
        List<SettingGroup> groups = RiftClient.settingGroups();
        float itemH = 28;

        // indexOf returns -1 for a group that is no longer listed; the clamp keeps the highlight
        // on the first row in that case.
        int selIndex = Math.max(0, groups.indexOf(group));
        float selY = sidebarAnim.update(selIndex);
        // The highlight position is the animated index multiplied by the 32 px row pitch, so it
        // slides between rows rather than jumping.
        Render2D.roundedRect(cx, cy + selY * (itemH + 4), sbw, itemH, 6, Theme.CARD_ACTIVE);
        Render2D.roundedRect(cx, cy + selY * (itemH + 4) + 7, 3, itemH - 14, 1.5f, Theme.accent());

        for (int i = 0; i < groups.size(); i++) {
            SettingGroup g = groups.get(i);
            float iy = cy + i * (itemH + 4);
            boolean sel = g == group;
            boolean hv = hovered(cx, iy, sbw, itemH);
            if (hv && !sel) Render2D.roundedRect(cx, iy, sbw, itemH, 6, Theme.CARD);
            int col = sel ? Theme.TEXT : (hv ? Theme.TEXT : Theme.TEXT_DIM);
            Fonts.ICON.drawCentered(g.getIcon(), cx + 18, iy + (itemH - Fonts.ICON.height()) / 2f,
                sel ? Theme.accent() : col);
            Fonts.BODY_MEDIUM.draw(g.getName(), cx + 32, iy + (itemH - Fonts.BODY_MEDIUM.height()) / 2f, col);
            region(cx, iy, sbw, itemH, () -> selectGroup(g));
        }

        // A small note under the list.
        Fonts.SMALL.draw("Rift Client 1.0.0", cx + 6, cy + ch - 20, Theme.TEXT_MUTED);
        Fonts.SMALL.draw("Minecraft 1.8.9 \u00B7 Forge", cx + 6, cy + ch - 10, 0xFF4E4370);

        Render2D.rect(cx + sbw + 10, cy, 1, ch, 0x1EFFFFFF);
        float x = cx + sbw + 22;
        float w = (cx + cw) - x;

        Fonts.HEADING.draw(group.getName(), x, cy, Theme.TEXT);
        Fonts.SMALL.draw(group.getDescription(), x, cy + 17, Theme.TEXT_MUTED);

        float y = cy + 32;
        float listW = w;

        PerformanceManager perf = RiftClient.performance();
        // The performance group gets the preset card above its list, which pushes the list down by
        // 72 px.
        if (group == perf.group) {
            drawPresetCard(x, y, w - 6, perf);
            y += 64 + 8;
        }

        // The cosmetics group narrows the list by 118 px to make room for a cape preview at most
        // 170 px tall.
        if (group == settings().cosmetics) {
            listW = w - 118;
            drawCapePreview(x + w - 110, y, 110, Math.min(ch - (y - cy), 170));
        }

        // The list fills from y to the bottom of the content area, after any card or preview above
        // it.
        groupSettings.setBounds(x, y, listW, (cy + ch) - y);
        groupSettings.render(lmx, lmy);
    }

    /**
     * The knob shows the stored level, or the drag value while a drag is in progress, and the
     * label rounds that value to one of five names. The card's region starts a drag; from then on
     * each frame recomputes the value from the mouse and commits when the button is up.
     */
    private void drawPresetCard(float x, float y, float w, PerformanceManager perf) {
        float h = 64;
        int accent = Theme.accent();
        Render2D.roundedRect(x, y, w, h, 6, Theme.CARD);

        Fonts.BODY_MEDIUM.draw("FPS Preset", x + 10, y + 7, Theme.TEXT);

        int level = perf.preset.intValue();
        // A stored level whose settings no longer match its preset is shown as modified. That mark
        // is hidden while dragging, because the previewed name has not been applied yet.
        boolean modified = !perf.matchesPreset(level);
        float lvl = draggingPreset ? presetDragValue : level;
        // Rounded to choose a name; a drag value of 2.6 shows name 3. The drag value is clamped to
        // 0 to 4, which keeps the index inside the five names.
        int shown = Math.round(lvl);

        String name = PerformanceManager.PRESET_NAMES[shown] + (modified && !draggingPreset ? " (modified)" : "");
        Fonts.BODY_MEDIUM.drawRight(name, x + w - 10, y + 7, ColorUtil.brighten(accent, 0.25f));

        // While dragging, the line previews the name that will be applied on release. Otherwise
        // the description is shown with its double-spaced modified suffix removed, since the name
        // already carries it.
        Fonts.SMALL.draw(Fonts.SMALL.trimToWidth(
            draggingPreset ? "Release to apply " + PerformanceManager.PRESET_NAMES[shown] + "."
                : perf.presetDescription().replace("  (modified)", ""), w - 20), x + 10, y + 18, Theme.TEXT_MUTED);

        // ---- the track with its five preset positions ----
        float tx = x + 22;
        float tw = w - 44;
        float ty = y + 38;
        presetTrackX = tx;
        presetTrackW = tw;

        // On the first frame the -1 marker makes the knob snap to the stored level.
        if (presetKnob.get() < 0) presetKnob.snap(level);
        float k = presetKnob.update(lvl);
        // The knob's fraction along the track; level 3 of 0 to 4 puts it at 0.75 of the track
        // width.
        float t = k / 4f;

        Render2D.roundedRect(tx, ty - 2, tw, 4, 2, 0xFF2C2049);
        Render2D.gradientH(tx + 1, ty - 2, Math.max(0, tw * t - 1), 4, 0xFFA855F7, ColorUtil.lerp(0xFFA855F7, 0xFF38E1FF, t));

        for (int i = 0; i <= 4; i++) {
            float sx = tx + tw * i / 4f;
            // A small tolerance lets a stop count as reached when the animated knob is a hair
            // short of it.
            boolean reached = i <= k + 0.01f;
            Render2D.circle(sx, ty, 3.5f, reached ? ColorUtil.lerp(0xFFA855F7, 0xFF38E1FF, i / 4f) : 0xFF2C2049);
            boolean cur = i == shown;
            Fonts.SMALL.drawCentered(PerformanceManager.PRESET_NAMES[i], sx, ty + 7, cur ? Theme.TEXT : Theme.TEXT_MUTED);
        }

        // Knob.
        float kx = tx + tw * t;
        // The hover zone is larger than the track, and an active drag keeps the knob enlarged even
        // when the cursor leaves it.
        boolean hover = hovered(tx - 10, ty - 10, tw + 20, 26) || draggingPreset;
        Render2D.setAdditive(true);
        Render2D.glow(kx, ty, hover ? 14 : 11, ColorUtil.withAlpha(ColorUtil.lerp(0xFFA855F7, 0xFF38E1FF, t), 120));
        Render2D.setAdditive(false);
        Render2D.circle(kx, ty, hover ? 6.5f : 6, 0xFFFFFFFF);
        Render2D.circle(kx, ty, 3, ColorUtil.lerp(0xFFA855F7, 0xFF38E1FF, t));

        // The region extends 12 px past each end of the track. A click starts the drag and sets
        // the value from the cursor at once.
        region(tx - 12, ty - 10, tw + 24, 26, () -> {
            draggingPreset = true;
            updatePresetDrag();
        });
        // During a drag the value is recomputed from lmx on every frame, not from mouse-move
        // events.
        if (draggingPreset) updatePresetDrag();
    }

    private void updatePresetDrag() {
        // Maps the mapped mouse x to a value from 0 to 4: a quarter of the way along the track
        // gives 1, and positions past either end are clamped. The track values come from the most
        // recently drawn card.
        float v = (lmx - presetTrackX) / presetTrackW * 4f;
        presetDragValue = Math.max(0, Math.min(4f, v));
        // The mouse can be released outside the track; finish from here too.
        if (!Mouse.isButtonDown(0)) commitPreset();
    }

    /**
     * The draggingPreset guard stops mouseUp and the per-frame check from committing the same drag
     * twice. The level is rounded to the nearest stop; 2.5 rounds to 3.
     */
    private void commitPreset() {
        if (!draggingPreset) return;
        draggingPreset = false;
        int level = Math.round(presetDragValue);
        PerformanceManager perf = RiftClient.performance();
        if (level == perf.preset.intValue()) {
            // Released on the current preset: apply it again directly.
            perf.applyPreset(level);
        } else {
            perf.preset.set((double) level);
        }
    }

    /** Draw the equipped cape as a flat front-facing preview. */
    private void drawCapePreview(float x, float y, float w, float h) {
        // The preview uses a custom cape if one binds, then the built-in cape once it is ready,
        // and otherwise a placeholder. When the client cape setting is off, the preview is drawn
        // faint and labelled as off.
        Render2D.roundedRect(x, y, w, h, 6, Theme.CARD);
        Fonts.SMALL.drawCentered("YOUR CAPE", x + w / 2f, y + 7, Theme.TEXT_MUTED);

        // The 64x32 cape texture: the cape quad covers u 1..11 and v 1..17 of
        // the front layer. Its ratio never changes, so the 5:8 box below is
        // filled exactly (whole-pixel sizes keep the edges crisp).
        float capeW = 60, capeH = 96;
        // Rounded to whole pixels. The 60 by 96 box is the cape's 10 by 16 texel front region
        // scaled up by 6.
        float cx = Math.round(x + (w - capeW) / 2f);
        float cy = Math.round(y + 22);

        boolean on = settings().riftCape.isOn();

        // A selected custom cape takes priority over the built-in one.
        CapeLibrary.Cape custom = CapeLibrary.selected();
        // A negative id means no texture, which lets the built-in cape be tried next.
        int tex = custom != null ? CapeLibrary.bind(custom) : -1;
        // The custom cape's name is used only when its texture was bound. Otherwise the built-in
        // name is shown, even while the built-in cape is still not ready.
        String capeName = tex >= 0 ? custom.name : "Rift Client";
        if (tex < 0 && RiftCape.isReady()) {
            tex = RiftCape.bindTexture();
        }
        if (tex >= 0) {
            if (on) {
                Render2D.setAdditive(true);
                Render2D.glow(cx + capeW / 2f, cy + capeH / 2f, capeW * 1.1f,
                    ColorUtil.withAlpha(0xFFA855F7, 70));
                Render2D.setAdditive(false);
            }
            Render2D.roundedRect(cx - 1, cy - 1, capeW + 2, capeH + 2, 2, 0xFF000000);
            // When the cape is off, it is drawn at reduced alpha instead of being hidden.
            Render2D.texturedQuad(tex, cx, cy, capeW, capeH,
                1 / 64f, 1 / 32f, 11 / 64f, 17 / 32f, on ? 0xFFFFFFFF : 0x50FFFFFF);
        } else {
            Render2D.roundedRect(cx, cy, capeW, capeH, 2, 0xFF120B24);
            Fonts.SMALL.drawCentered("Generating\u2026", cx + capeW / 2f, cy + capeH / 2f - 4, Theme.TEXT_MUTED);
        }

        String status = on ? Fonts.BODY_MEDIUM.trimToWidth(capeName, w - 12) : "Cape off";
        Fonts.BODY_MEDIUM.drawCentered(status, x + w / 2f, cy + capeH + 7,
            on ? Theme.TEXT : Theme.TEXT_MUTED);
        Fonts.SMALL.drawCentered(on ? "Visible in F5" : "Turn on Client Cape",
            x + w / 2f, cy + capeH + 19, Theme.TEXT_MUTED);
    }

    // =========================================================================
    // Packs tab
    // =========================================================================

    private void drawPacksTab(float cx, float cy, float cw, float ch) {
        // Packs are loaded the first time this tab is viewed. The header controls are laid out
        // right to left: open folder, rescan, Apply while there are pending changes, then the Pack
        // Skies switch. The switch shifts 66 px left whenever Apply is shown.
        ensurePacksLoaded();
        float sh = 22;

        Fonts.HEADING.draw("Texture Packs", cx, cy, Theme.TEXT);
        String sub = packs.isDirty() ? "Changes are used when you press Apply or close this menu."
            : "The top pack wins where packs overlap. Add .zip packs or pack folders to the folder.";
        Fonts.SMALL.draw(Fonts.SMALL.trimToWidth(sub, cw - 290), cx, cy + 17,
            packs.isDirty() ? Theme.WARNING : Theme.TEXT_MUTED);

        // Right side: folder, rescan, apply, and the Pack Skies switch.
        float bx = cx + cw - 84;
        button(bx, cy, 84, sh, "Open Folder", OUTLINE,
            () -> Folders.open(field_146297_k.func_110438_M().func_110612_e()));
        bx -= 26;
        // button returns its hover state, which is used here to attach the rescan tooltip.
        if (button(bx, cy, 22, sh, "\u21BB", SUBTLE, packs::rescan)) {
            tooltip = "Look for new, changed or removed packs in the folder.";
        }
        if (packs.isDirty()) {
            bx -= 66;
            button(bx, cy, 62, sh, "\u2713 Apply", ACCENT, packs::apply);
        }

        boolean skies = settings().packSkies.isOn();
        if (packSkiesAnim == null) packSkiesAnim = new Anim(skies ? 1 : 0, 16f);
        float swX = bx - 10 - 26;
        SettingsList.drawSwitch(swX, cy + 4, skies, packSkiesAnim.update(skies ? 1 : 0));
        float labelW = Fonts.SMALL.width("Pack Skies");
        Fonts.SMALL.draw("Pack Skies", swX - 6 - labelW, cy + 7.5f, skies ? Theme.TEXT_DIM : Theme.TEXT_MUTED);
        if (hovered(swX - 8 - labelW, cy, labelW + 36, sh)) {
            tooltip = FMLClientHandler.instance().hasOptifine()
                ? "OptiFine is installed, so it draws texture pack skies itself."
                : "Show custom skies from your texture packs (OptiFine format), without needing OptiFine. "
                    + "The Custom Sky mod replaces them while it's on.";
        }
        region(swX - 8 - labelW, cy, labelW + 36, sh, settings().packSkies::toggle);

        float ly = cy + 32;
        float lh = ch - 32;

        // ---- one scrollable list: active on top, available below ----
        List<ResourcePackRepository.Entry> on = packs.active();
        List<ResourcePackRepository.Entry> off = packs.available();
        float rowH = 40, rowGap = 5, sectionH = 16;

        // At least one row is reserved for the available section, so the empty-state row always
        // fits. The content height adds the active header, the active rows plus the default row, a
        // 6 px spacer, the available header and the available rows, minus the last gap. Example: 2
        // active and 0 available packs give 16 + 3 × 45 + 6 + 16 + 45 - 5 = 213 px.
        int offRows = Math.max(1, off.size());
        float contentH = sectionH + (on.size() + 1) * (rowH + rowGap) + 6 + sectionH + offRows * (rowH + rowGap) - rowGap;
        float maxScroll = Math.max(0, contentH - lh);
        packScrollTarget = Math.max(0, Math.min(maxScroll, packScrollTarget));
        float scroll = packScroll.update(packScrollTarget);
        // Rows narrow by 8 px whenever a scrollbar is shown.
        float rowW = cw - (contentH > lh ? 8 : 0);

        Render2D.pushScissor(cx, ly, cw, lh);
        clip = new float[] {cx, ly, cw, lh};

        float y = ly - scroll;

        Fonts.SMALL.draw("ACTIVE  \u00B7  " + on.size(), cx + 2, y + 3, Theme.TEXT_MUTED);
        y += sectionH;
        for (ResourcePackRepository.Entry e : on) {
            // Rows outside the view, allowing a 4 px margin, still advance y but are neither drawn
            // nor clickable.
            if (y + rowH > ly - 4 && y < ly + lh + 4) drawPackRow(e, cx, y, rowW, true);
            y += rowH + rowGap;
        }
        // The fixed Minecraft default, which is always at the bottom.
        if (y + rowH > ly - 4 && y < ly + lh + 4) drawDefaultPackRow(cx, y, rowW);
        y += rowH + rowGap + 6;

        Fonts.SMALL.draw("AVAILABLE  \u00B7  " + off.size(), cx + 2, y + 3, Theme.TEXT_MUTED);
        y += sectionH;
        if (off.isEmpty()) {
            Render2D.roundedRect(cx, y, rowW, rowH, 6, 0x0FFFFFFF);
            Fonts.SMALL.drawCentered("No other packs. Put .zip packs or pack folders in the folder, then press \u21BB.",
                cx + rowW / 2f, y + (rowH - Fonts.SMALL.height()) / 2f, Theme.TEXT_MUTED);
        }
        for (ResourcePackRepository.Entry e : off) {
            if (y + rowH > ly - 4 && y < ly + lh + 4) drawPackRow(e, cx, y, rowW, false);
            y += rowH + rowGap;
        }

        clip = null;
        Render2D.popScissor();

        if (contentH > lh) {
            float barH = Math.max(24, lh * lh / contentH);
            float barY = ly + (lh - barH) * (scroll / Math.max(1, contentH - lh));
            Render2D.roundedRect(cx + cw - 3, ly, 3, lh, 1.5f, 0x18FFFFFF);
            Render2D.roundedRect(cx + cw - 3, barY, 3, barH, 1.5f, ColorUtil.withAlpha(Theme.accent(), 170));
        }
    }

    /**
     * The whole row is registered as a toggle first; the arrows and the switch region come later,
     * so they win clicks over the row body. Active rows get reorder arrows, and the name is
     * followed by any badges and a two-line description.
     */
    private void drawPackRow(ResourcePackRepository.Entry e, float x, float y, float w, boolean active) {
        int accent = Theme.accent();
        float h = 40;
        boolean hover = hovered(x, y, w, h);

        Anim a = packOn.get(e);
        if (a == null) {
            a = new Anim(active ? 1 : 0, 16f);
            packOn.put(e, a);
        }
        float t = a.update(active ? 1 : 0);

        region(x, y, w, h, () -> packs.toggle(e));

        int border = ColorUtil.lerp(hover ? Theme.BORDER_LIGHT : Theme.BORDER, ColorUtil.withAlpha(accent, 200), t * 0.7f);
        Render2D.roundedRect(x, y, w, h, 6, border);
        Render2D.roundedRect(x + 1, y + 1, w - 2, h - 2, 5, hover ? Theme.CARD_HOVER : Theme.CARD);

        // Pack icon.
        int icon = packs.icon(e);
        float is = 32;
        if (icon > 0) {
            Render2D.texturedQuad(icon, x + 4, y + 4, is, is, 0xFFFFFFFF);
        } else {
            Render2D.roundedRect(x + 4, y + 4, is, is, 4, 0xFF120B24);
            Fonts.TITLE.drawCentered("?", x + 4 + is / 2f, y + 4 + (is - Fonts.TITLE.height()) / 2f, Theme.TEXT_MUTED);
        }

        // Active packs can be reordered.
        float swX = x + w - 26 - 10;
        float swY = y + 13;
        float controlsW = 46;
        // Active rows add two 16 px move arrows, which widens the reserved controls area from 46
        // to 90 px.
        if (active) {
            controlsW += 44;
            float ax = swX - 44;
            packArrow(ax, y + 12, "\u25B2", packs.canMove(e, -1), () -> packs.move(e, -1));
            packArrow(ax + 19, y + 12, "\u25BC", packs.canMove(e, 1), () -> packs.move(e, 1));
        }

        // Toggle switch.
        SettingsList.drawSwitch(swX, swY, active, t);

        region(swX - 4, y, 34, h, () -> packs.toggle(e));

        float tx = x + 4 + is + 8;
        float textW = w - (tx - x) - controlsW;

        String name = PackManager.name(e);
        // Badges start right after the drawn name, whose width is capped at the text area, so they
        // sit close to short names and never run past long ones.
        float nameW = Math.min(Fonts.BODY_MEDIUM.width(name), textW - 4);
        Fonts.BODY_MEDIUM.draw(Fonts.BODY_MEDIUM.trimToWidth(name, textW - 4), tx, y + 6, Theme.TEXT);

        float badgeX = tx + nameW + 6;
        if (PackManager.isRiftPack(e)) {
            // badge returns the x after the badge plus a 4 px gap, so a second badge can follow
            // it.
            badgeX = badge(badgeX, y + 5.5f, "BUILT-IN", accent);
        }
        if (!PackManager.compatible(e)) {
            badge(badgeX, y + 5.5f, "OTHER VERSION", Theme.WARNING);
            // The hover test uses a fixed 60 px width, whatever the badge text's width.
            if (hovered(badgeX, y + 4, 60, 12)) {
                tooltip = "This pack was made for a different Minecraft version, so some textures may be missing.";
            }
        }

        // Description, wrapped to two lines.
        List<String> lines = Fonts.SMALL.wrap(PackManager.description(e), textW - 4);
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            String line = lines.get(i);
            if (i == 1 && lines.size() > 2) line = Fonts.SMALL.trimToWidth(line + " " + lines.get(2), textW - 4);
            Fonts.SMALL.draw(line, tx, y + 18 + i * 9, 0xFF8E81B5);
        }
    }

    /** The Minecraft default listed as the final, always-active entry. */
    private void drawDefaultPackRow(float x, float y, float w) {
        // Registers no region, so the default row can be neither toggled nor moved.
        float h = 40;
        Render2D.roundedRect(x, y, w, h, 6, Theme.BORDER);
        Render2D.roundedRect(x + 1, y + 1, w - 2, h - 2, 5, 0xFF150E29);

        float is = 32;
        int icon = packs.defaultIcon();
        if (icon > 0) {
            Render2D.texturedQuad(icon, x + 4, y + 4, is, is, 0xB0FFFFFF);
        }

        float tx = x + 4 + is + 8;
        Fonts.BODY_MEDIUM.draw("Default", tx, y + 6, Theme.TEXT_DIM);
        Fonts.SMALL.draw("Minecraft's own textures, under every other pack.", tx, y + 18, Theme.TEXT_MUTED);
        Fonts.SMALL.drawRight("Always on", x + w - 12, y + (h - Fonts.SMALL.height()) / 2f, Theme.TEXT_MUTED);
    }

    /**
     * A disabled arrow still registers an empty region. The click is swallowed there instead of
     * falling through and toggling the row beneath.
     */
    private void packArrow(float x, float y, String glyph, boolean enabled, Runnable action) {
        float s = 16;
        boolean hover = enabled && hovered(x, y, s, s);
        Render2D.roundedRect(x, y, s, s, 4, hover ? Theme.BORDER_LIGHT : Theme.BORDER);
        Render2D.roundedRect(x + 1, y + 1, s - 2, s - 2, 3, hover ? Theme.CARD_ACTIVE : 0xFF130C25);
        Fonts.SMALL.drawCentered(glyph, x + s / 2f, y + (s - Fonts.SMALL.height()) / 2f,
            !enabled ? 0xFF4E4370 : (hover ? Theme.TEXT : Theme.TEXT_DIM));
        if (enabled) region(x, y, s, s, action);
        else region(x, y, s, s, () -> {});
    }

    private static float badge(float x, float y, String text, int color) {
        float w = Fonts.SMALL.width(text) + 8;
        Render2D.roundedRect(x, y, w, 11, 3, ColorUtil.withAlpha(color, 60));
        Fonts.SMALL.draw(text, x + 4, y + (11 - Fonts.SMALL.height()) / 2f, ColorUtil.brighten(color, 0.3f));
        return x + w + 4;
    }

    // =========================================================================
    // tooltips
    // =========================================================================

    private void drawTooltip(String text, float x, float y) {
        // Wraps the text to 190 px and sizes the box to the widest line plus 12 px, with a height
        // of 9 px per line plus 9. The box is placed 10 px right of and 12 px below the cursor,
        // pulled back to stay 4 px inside the view. Example: three lines give a 36 px tall box.
        float maxW = 190;
        List<String> lines = Fonts.SMALL.wrap(text, maxW);
        float w = 0;
        for (String l : lines) w = Math.max(w, Fonts.SMALL.width(l));
        w += 12;
        float h = lines.size() * 9 + 9;
        float tx = Math.min(x + 10, vw - w - 4);
        float ty = Math.min(y + 12, vh - h - 4);
        Render2D.shadow(tx, ty, w, h, 6, 0x80000000);
        Render2D.roundedRect(tx, ty, w, h, 5, Theme.BORDER_LIGHT);
        Render2D.roundedRect(tx + 1, ty + 1, w - 2, h - 2, 4, 0xFF140C27);
        float ly = ty + 5;
        for (String l : lines) {
            Fonts.SMALL.draw(l, tx + 6, ly, Theme.TEXT_DIM);
            ly += 9;
        }
    }

    // =========================================================================
    // input
    // =========================================================================

    // The panel is scaled about its centre while it opens, so map overlay
    // coordinates into the panel's space before hit-testing.

    private float toLocalX(float x) {
        return (x - vw / 2f) / curScale + vw / 2f;
    }

    private float toLocalY(float y) {
        return (y - vh / 2f) / curScale + vh / 2f;
    }

    @Override
    protected void mouseDown(float x, float y, int button) {
        // The mapped position is stored before dispatch so the preset drag sees where this click
        // happened. The active list gets first refusal for any mouse button, and if it takes the
        // click, search loses focus.
        float lx = toLocalX(x), ly = toLocalY(y);
        lmx = lx; lmy = ly;

        SettingsList list = activeList();
        if (list != null && list.mouseDown(lx, ly, button)) {
            searchFocused = false;
            return;
        }

        // Only the left button runs regions or closes the panel; other buttons leave search focus
        // unchanged.
        if (button != 0) return;
        searchFocused = false;

        // Topmost region first.
        for (int i = regions.size() - 1; i >= 0; i--) {
            Region r = regions.get(i);
            if (r.contains(lx, ly)) {
                r.action.run();
                // Returns after the first hit, so regions lying underneath never run for the same
                // click.
                return;
            }
        }

        // Clicking outside the panel closes the menu while in a world.
        if (!Render2D.inside(lx, ly, px, py, pw, ph) && field_146297_k.field_71441_e != null) {
            close();
        }
    }

    @Override
    protected void mouseUp(float x, float y, int button) {
        // The list's release is handled first. A left release during a preset drag then commits
        // using this release position, so a quick drag finishes even if no frame ran in between.
        float lx = toLocalX(x), ly = toLocalY(y);
        SettingsList list = activeList();
        if (list != null) list.mouseUp(lx, ly, button);
        if (button == 0 && draggingPreset) {
            lmx = lx;
            presetDragValue = Math.max(0, Math.min(4f, (lx - presetTrackX) / presetTrackW * 4f));
            commitPreset();
        }
    }

    @Override
    protected void scrolled(float x, float y, int direction) {
        // The active list scrolls first if the cursor is over it. Otherwise each notch moves the
        // grid or the pack list by 40 px, and a positive direction moves toward the top. The next
        // frame clamps the result to its list's range.
        float lx = toLocalX(x), ly = toLocalY(y);
        SettingsList list = activeList();
        if (list != null && list.scroll(lx, ly, direction)) return;

        if (tab == TAB_MODS && selected == null) {
            gridScrollTarget -= direction * 40;
        } else if (tab == TAB_PACKS) {
            packScrollTarget -= direction * 40;
        }
    }

    @Override
    protected void keyDown(char c, int key) {
        // Keys are handled in a fixed order: the active list, then the focused search box, then
        // Escape and the menu key, then the grid typing shortcuts, and finally Ctrl+Tab.
        SettingsList list = activeList();
        if (list != null && list.keyDown(c, key)) return;

        if (searchFocused) {
            // The first Escape clears the query and a second one leaves the box. While the box is
            // focused, Escape never closes the menu.
            if (key == Keyboard.KEY_ESCAPE) {
                if (search.length() > 0) search.setLength(0);
                else searchFocused = false;
            } else if (key == Keyboard.KEY_RETURN || key == Keyboard.KEY_NUMPADENTER) {
                searchFocused = false;
            } else if (key == Keyboard.KEY_BACK) {
                if (search.length() > 0) search.setLength(search.length() - 1);
            } else if (GuiScreen.func_175279_e(key)) {
                for (char ch : GuiScreen.func_146277_j().toCharArray()) {
                    if (ChatAllowedCharacters.func_71566_a(ch) && search.length() < 32) search.append(ch);
                }
            } else if (GuiScreen.func_175278_g(key)) {
                search.setLength(0);
            } else if (ChatAllowedCharacters.func_71566_a(c) && search.length() < 32) {
                search.append(c);
            }
            // Any key handled while the box is focused resets the grid scroll to the top and never
            // reaches the handlers below.
            gridScrollTarget = 0f;
            return;
        }

        if (key == Keyboard.KEY_ESCAPE) {
            if (tab == TAB_MODS && selected != null) back();
            else close();
            return;
        }
        // The key bound in RiftClient.keyMenu() closes the menu. KEY_NONE is excluded so that an
        // unbound key never matches.
        if (RiftClient.keyMenu() != null && key != Keyboard.KEY_NONE && key == RiftClient.keyMenu().func_151463_i()) {
            close();
            return;
        }

        if (tab == TAB_MODS && selected == null) {
            // With func_146271_m true, F focuses the search box, matching the Ctrl+F hint. Without
            // it, a letter or digit both focuses the box and is typed into it.
            if (GuiScreen.func_146271_m() && key == Keyboard.KEY_F) {
                searchFocused = true;
            } else if (!GuiScreen.func_146271_m() && Character.isLetterOrDigit(c)) {
                // Typing anywhere starts a search.
                searchFocused = true;
                search.append(c);
                gridScrollTarget = 0f;
            }
        }

        // Ctrl+Tab cycles tabs.
        if (key == Keyboard.KEY_TAB && GuiScreen.func_146271_m()) {
            // Adding TAB_COUNT - 1 steps back one tab without going negative: from Mods (0) it
            // gives 2, Packs. func_146272_n picks that backward direction.
            showTab((tab + (GuiScreen.func_146272_n() ? TAB_COUNT - 1 : 1)) % TAB_COUNT);
        }
    }

    // =========================================================================
    // saving
    // =========================================================================

    // Whether the state has been written already; close paths can overlap.
    private boolean saved;

    /** Write every pending change the moment the menu closes. */
    private void save() {
        // Runs once per open, since onClosing and func_146281_b can both reach it. Popups close
        // and the last tab and group are stored before anything that can throw. A failed
        // performance flush is only logged, so packs and config are still saved.
        if (saved) return;
        saved = true;

        modSettings.closePopups();
        groupSettings.closePopups();

        lastTab = tab;
        if (group != null) lastGroup = group.getId();

        // The FPS preset is its own setting; commit it before the config flush below.
        try {
            RiftClient.performance().flushOnMenuClose();
        } catch (Throwable t) {
            RiftClient.LOG.error("Could not apply performance settings", t);
        }

        // Packs that were never loaded cannot have pending changes, so they are skipped without
        // being loaded.
        if (packsLoaded && packs.isDirty()) {
            try {
                packs.apply();
            } catch (Throwable t) {
                // Closing the menu must never be the thing that takes the game down.
                RiftClient.LOG.error("Could not apply texture packs", t);
            }
        }

        // The config is written last, after the preset and pack changes have been applied.
        RiftClient.saveConfigIfDirty();
    }

    @Override
    protected void onClosing() {
        save();
    }

    @Override
    public void func_146281_b() {
        super.func_146281_b();
        save();
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // Re-arms save, so a screen instance that is shown again saves on its next close.
        saved = false;
    }
}
