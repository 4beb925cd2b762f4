/*
 * Draws a modal hat shop panel each frame and rebuilds a list of click regions while drawing, so
 * input tests exactly the rectangles the frame just painted. render lays out the panel and maps
 * the mouse into the unscaled layout. It then draws the header, then the Shop, Locker or
 * not-configured content, and finally the detail popup and a notice on top. mouseDown walks the
 * regions from last to first, so whatever was drawn later (higher up) wins. Widget state such as
 * hover animations, spin angles and the popup's gift field lives in instance fields, while
 * account, shop and purchase state come from ShopClient's static accessors. The chosen view
 * carries over to the next instance through a static field written on closing.
 */
package dev.rift.client.ui.screen;

import dev.rift.client.RiftClient;
import dev.rift.client.shop.HatManager;
import dev.rift.client.shop.HatModel;
import dev.rift.client.shop.HatRender;
import dev.rift.client.shop.ShopClient;
import dev.rift.client.ui.render.Anim;
import dev.rift.client.ui.render.Blur;
import dev.rift.client.ui.render.Fonts;
import dev.rift.client.ui.render.Render2D;
import dev.rift.client.ui.render.RiftBackground;
import dev.rift.client.ui.render.RiftFont;
import dev.rift.client.ui.render.Theme;
import dev.rift.client.util.ColorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import org.lwjgl.input.Keyboard;

/**
 * The Rift item shop: a Shop view with the server's current sections and a
 * Locker view with the signed-in player's hats. When no shop server is set,
 * the screen explains how to connect one.
 */
public class ItemShopScreen extends RiftScreen {

    /**
     * These values double as the tab index 0/1 in drawHeader and as the target of viewAnim, so the
     * tab indicator slides by exactly one tab width between them.
     */
    public static final int VIEW_SHOP = 0;
    public static final int VIEW_LOCKER = 1;

    // === Hit regions (built during render, popups drawn last) ================

    private static final class Region {
        /**
         * Coordinates are in the base (unscaled) layout space, the same space as lmx/lmy and the
         * mouse position mapped by mouseDown.
         */
        final float x, y, w, h;
        final Runnable action;
        /**
         * A copy of the screen's clip reference at creation time; a point outside it never
         * matches, so cards scrolled out of the scissor area can't be clicked.
         */
        final float[] clip; // {x,y,w,h} or null

        Region(float x, float y, float w, float h, Runnable action, float[] clip) {
            this.x = x; this.y = y; this.w = w; this.h = h; this.action = action; this.clip = clip;
        }

        boolean contains(float mx, float my) {
            // The clip test runs first, so a region partly hidden by the scissor only reacts over
            // its visible part.
            if (clip != null && !Render2D.inside(mx, my, clip[0], clip[1], clip[2], clip[3])) return false;
            return Render2D.inside(mx, my, x, y, w, h);
        }
    }

    /**
     * Cleared at the start of every render and filled in draw order, so list index equals stacking
     * order; mouseDown relies on this by scanning from the end.
     */
    private final List<Region> regions = new ArrayList<>();
    /**
     * Non-null only between pushScissor and popScissor in drawShop/drawLocker; region() stores it
     * and hovered() tests against it.
     */
    private float[] clip; // active clip rect while building regions

    // === State ================================================================

    private int view = lastView;
    /**
     * Starts at lastView rather than 0, so the tab indicator does not slide when the screen
     * reopens on the Locker.
     */
    private final Anim viewAnim = new Anim(lastView, 18);
    /**
     * Set at construction so the content fades and slides in on open, the same way it does after a
     * tab change.
     */
    private long viewChangedAt = System.nanoTime();

    /**
     * scrollTarget is in pixels and is clamped to [0, contentH - viewH]; scroll eases toward it.
     * contentH and viewH are measured by the last drawShop/drawLocker pass, so a scroll event
     * clamps against the previous frame's size.
     */
    private float scrollTarget, contentH, viewH;
    private final Anim scroll = new Anim(0, 20);

    /**
     * Keys are section prefix plus item id, such as "d:" followed by the id; entries are created
     * on first use and never removed.
     */
    private final Map<String, Anim> hover = new HashMap<>();
    /**
     * Each entry holds one angle in degrees, kept in a one-element array so spinFor can update it
     * in place without a second map write.
     */
    private final Map<String, float[]> spin = new HashMap<>(); // key -> {angle}

    /**
     * A non-null detail means the popup is open; this hides hover from the content behind it,
     * blocks scrolling and Tab, and limits clicks to the popup's regions.
     */
    private ShopClient.Item detail;
    private long detailAt;
    private boolean gifting;
    /**
     * Holds only letters, digits and underscore, at most 16 characters, because typeGift is its
     * only appender.
     */
    private final StringBuilder giftName = new StringBuilder();
    private boolean giftFocused;

    /**
     * Throttles the automatic shop refresh to once every 10 seconds while the reset time has
     * passed.
     */
    private long lastAutoRefresh;
    /**
     * Index in regions where the popup's regions begin; while the popup is open mouseDown scans
     * only from here upward.
     */
    private int detailRegionStart;

    // Panel geometry, resolved per frame so input uses the same numbers.
    private float px, py, pw, ph, curScale = 1;
    /**
     * Derived from the raw mouse by inverting the centre scale, and moved far off-screen while
     * content behind the popup is drawn.
     */
    private float lmx, lmy; // mouse mapped into the base (unscaled) layout

    /**
     * Static, so it is shared by every instance; written in onClosing and read by the next
     * screen's field initialisers.
     */
    private static int lastView = VIEW_SHOP;

    public ItemShopScreen(GuiScreen parent) {
        super(parent);
        // Without a configured server nothing is requested, and render shows the not-configured
        // message instead of either view.
        if (ShopClient.configured()) {
            ShopClient.refreshShop();
            ShopClient.signIn();
            ShopClient.refreshAccount();
        }
    }

    public void showView(int v) {
        // Re-selecting the active tab returns early, so it neither resets the scroll nor closes an
        // open popup.
        if (v == view) return;
        view = v;
        viewChangedAt = System.nanoTime();
        // Only the target resets; the scroll animation eases back from its current value.
        scrollTarget = 0;
        closeDetail();
    }

    public void openDetail(ShopClient.Item item) {
        detail = item;
        detailAt = System.nanoTime();
        gifting = false;
        giftFocused = false;
        // The gift name is cleared only here, so cancelling a gift and reopening the same popup
        // keeps what was typed until another item is opened.
        giftName.setLength(0);
    }

    public void closeDetail() {
        // giftName is left as is; openDetail clears it the next time a popup opens.
        detail = null;
        gifting = false;
        giftFocused = false;
    }

    public ShopClient.Item detail() { return detail; }

    private void region(float x, float y, float w, float h, Runnable action) {
        // Captures whichever clip is active right now, so regions added inside the scrolled
        // content are limited to the visible area.
        regions.add(new Region(x, y, w, h, action, clip));
    }

    private boolean hovered(float x, float y, float w, float h) {
        // Tests lmx/lmy rather than the raw mouse; render sets those to -10000 while the popup is
        // open, so nothing behind it reports hover.
        if (clip != null && !Render2D.inside(lmx, lmy, clip[0], clip[1], clip[2], clip[3])) return false;
        return Render2D.inside(lmx, lmy, x, y, w, h);
    }

    private Anim anim(String key) {
        // New entries start at 0 and ease at rate 16, so a card's lift begins from rest the first
        // time it is seen.
        return hover.computeIfAbsent(key, k -> new Anim(0, 16));
    }

    private float spinFor(String key, float speed) {
        float[] s = spin.get(key);
        // The start angle comes from the low 8 bits of the key's hash, so cards start at different
        // angles; for example low bits of 128 give 128/255*360, about 180.7 degrees.
        if (s == null) spin.put(key, s = new float[]{(key.hashCode() & 0xFF) / 255f * 360f});
        // The angle advances once per call by frame delta times speed and wraps at 360, so calling
        // it twice for one key in a frame would double that hat's speed.
        if (Anim.enabled()) s[0] = (s[0] + Anim.delta() * speed) % 360f;
        return s[0];
    }

    // === Widgets ==============================================================

    /** A rounded button. {@code action == null} renders it disabled. */
    private boolean button(float x, float y, float w, float h, String label, int style, Runnable action) {
        // A disabled button (null action) never shows hover, whatever the mouse position.
        boolean hover = action != null && hovered(x, y, w, h);
        int acc = Theme.accent();
        switch (style) {
            case ACCENT -> {
                if (hover) Render2D.shadow(x, y, w, h, 6, ColorUtil.withAlpha(acc, 90));
                Render2D.roundedGradient(x, y, w, h, 5, hover ? ColorUtil.brighten(acc, 0.12f) : acc,
                        ColorUtil.darken(acc, 0.18f));
            }
            case OUTLINE -> {
                Render2D.roundedRect(x, y, w, h, 5, hover ? acc : ColorUtil.withAlpha(acc, 150));
                Render2D.roundedRect(x + 1, y + 1, w - 2, h - 2, 4, hover ? Theme.CARD_ACTIVE : Theme.CARD);
            }
            default -> {
                Render2D.roundedRect(x, y, w, h, 5, hover ? Theme.BORDER_LIGHT : Theme.BORDER);
                Render2D.roundedRect(x + 1, y + 1, w - 2, h - 2, 4, hover ? Theme.CARD_HOVER : Theme.CARD);
            }
        }
        RiftFont f = Fonts.BODY_MEDIUM;
        int color = style == ACCENT ? 0xFFFFFFFF : hover ? Theme.TEXT : Theme.TEXT_DIM;
        // Disabled buttons keep their style but draw the label at alpha 140.
        if (action == null) color = ColorUtil.withAlpha(color, 140);
        // The label is trimmed to the width minus 4 px of padding on each side, so long prices or
        // names never overflow the button.
        f.drawCentered(f.trimToWidth(label, w - 8), x + w / 2f, y + (h - f.height()) / 2f, color);
        // Disabled buttons add no region, so a click on them goes to whatever region lies beneath;
        // in the popup that is the box's own click-swallowing region.
        if (action != null) region(x, y, w, h, action);
        return hover;
    }

    /**
     * Style values for button(); any value other than ACCENT or OUTLINE falls through to the
     * SUBTLE look.
     */
    private static final int SUBTLE = 0, ACCENT = 1, OUTLINE = 2;

    static int rarityColor(String rarity) {
        // A null or unrecognised rarity gets the same grey as common.
        if (rarity == null) return 0xFF9CA3AF;
        return switch (rarity) {
            case "rare" -> 0xFF38BDF8;
            case "epic" -> 0xFFC084FC;
            case "legendary" -> 0xFFFBBF24;
            case "uncommon" -> 0xFF4ADE80;
            default -> 0xFF9CA3AF;
        };
    }

    private static String rarityLabel(String rarity) {
        // A null rarity reads "COMMON"; any other string is uppercased as given, so an unknown
        // rarity shows its own name but in the common grey.
        return rarity == null ? "COMMON" : rarity.toUpperCase(Locale.ROOT);
    }

    /** A small orbiting-dot spinner. */
    private static void spinner(float cx, float cy, float r, int color) {
        long t = System.currentTimeMillis();
        for (int i = 0; i < 8; i++) {
            // Eight dots a quarter-turn apart in phase; the wall-clock term turns the ring once
            // per second, and dot i fades by (i+1)/8, from 1/8 alpha for dot 0 up to full for dot
            // 7, which gives the trailing tail.
            double a = i / 8.0 + (t % 1000) / 1000.0;
            float x = cx + (float) Math.cos(a * Math.PI * 2) * r;
            float y = cy + (float) Math.sin(a * Math.PI * 2) * r;
            Render2D.circle(x, y, 1.4f, ColorUtil.fade(color, (i + 1) / 8f));
        }
    }

    private static String countdown(long millis) {
        // Negative remaining time clamps to "00:00:00", and hours do not wrap at a day; 90061000
        // ms becomes 90061 s, which prints as "25:01:01".
        long s = Math.max(0, millis / 1000);
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }

    // === Background ===========================================================

    @Override
    protected void drawBackgroundLayer(float partialTicks, float guiWidth, float guiHeight) {
        // When field_146297_k.field_71441_e is null this layer draws nothing and render draws
        // RiftBackground instead.
        if (field_146297_k.field_71441_e == null) return; // RiftBackground handles the menu
        float p = openProgress();
        boolean blurred = false;
        if (RiftClient.settings().blur.isOn()) {
            // Blur.render reports whether it blurred; its strength grows with the open progress so
            // the blur fades in with the panel.
            blurred = Blur.render(RiftClient.settings().blurStrength.floatValue() * p);
        }
        // The tint is lighter when a blur is underneath and heavier when not, so the panel stays
        // readable either way.
        int top = blurred ? 0x70120828 : 0xB0120828;
        int bot = blurred ? 0x90060312 : 0xD0060312;
        Render2D.gradientV(0, 0, guiWidth, guiHeight, ColorUtil.fade(top, p), ColorUtil.fade(bot, p));
    }

    // === Frame ================================================================

    @Override
    protected void render(float partialTicks) {
        // Regions and clip reset at the top of every frame; stale rectangles from the previous
        // layout can't receive clicks.
        regions.clear();
        clip = null;
        float p = openProgress();

        if (field_146297_k.field_71441_e == null) {
            RiftBackground.draw(vw, vh, mx, my);
        }

        // The panel is capped at 720x390 and keeps at least 12 px of margin on each side; flooring
        // the origin keeps edges on whole pixels.
        pw = Math.min(vw - 24, 720);
        ph = Math.min(vh - 24, 390);
        px = (float) Math.floor((vw - pw) / 2);
        py = (float) Math.floor((vh - ph) / 2);

        // Subtle open animation: scale up from the centre + fade.
        curScale = 0.94f + 0.06f * p;
        // Inverse of the centre scale applied just below; with vw 400, mx 300 and curScale 0.94
        // the layout x is (300-200)/0.94+200, about 306.4.
        lmx = (mx - vw / 2f) / curScale + vw / 2f;
        lmy = (my - vh / 2f) / curScale + vh / 2f;
        // This transform is balanced by the func_179121_F call at the end of render, so the popup
        // and notice are scaled along with the panel.
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(vw / 2f, vh / 2f, 0);
        GlStateManager.func_179152_a(curScale, curScale, 1);
        GlStateManager.func_179109_b(-vw / 2f, -vh / 2f, 0);
        Render2D.setGlobalAlpha(p);

        drawPanel();
        boolean popup = detail != null;
        // The real mapped mouse is saved so it can be restored for the popup after the content
        // behind it has been drawn with hover disabled.
        float savedLmx = lmx, savedLmy = lmy;
        if (popup) { lmx = -10000; lmy = -10000; } // content behind the detail box must not hover/click
        drawHeader();

        // Content fades and rises in over 0.24 s after each view change, scaled by the panel's
        // open progress.
        float content = Anim.easeOutCubic(Anim.progress(viewChangedAt, 0.24f));
        Render2D.setGlobalAlpha(p * content);
        // The content box starts below the 52 px header and keeps 16 px side margins and a 12 px
        // bottom margin.
        float cx = px + 16, cy = py + 52, cw = pw - 32, ch = ph - 52 - 12;
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(0, (1 - content) * 6f, 0); // slide up-in per view change
        if (!ShopClient.configured()) {
            drawNotConfigured(cx, cy, cw, ch);
        } else if (view == VIEW_SHOP) {
            drawShop(cx, cy, cw, ch);
        } else {
            drawLocker(cx, cy, cw, ch);
        }
        GlStateManager.func_179121_F();

        Render2D.setGlobalAlpha(p);
        lmx = savedLmx; lmy = savedLmy; // popup sits above and takes input
        // Everything added from here on belongs to the popup, which is what mouseDown uses to
        // ignore content clicks while it is open.
        detailRegionStart = regions.size();
        if (popup) drawDetail(p);
        // The notice is drawn last, over the popup, but adds no regions, so it never blocks
        // clicks.
        drawNotice();
        GlStateManager.func_179121_F();
    }

    private void drawPanel() {
        int acc = Theme.accent();
        // Outer border (gold -> accent gradient) + deep shadow.
        Render2D.shadow(px, py, pw, ph, 22, 0xA0000000);
        // The border is a gradient one pixel larger on each side, drawn under the body so only a 1
        // px rim shows.
        Render2D.roundedGradient(px - 1, py - 1, pw + 2, ph + 2, 11, ColorUtil.withAlpha(0xFFFBBF24, 150), ColorUtil.withAlpha(acc, 170));
        Render2D.roundedGradient(px, py, pw, ph, 10, 0xF8170C2C, 0xF80A0616);
        // Soft gold highlight along the top and an accent glow.
        Render2D.setAdditive(true);
        Render2D.gradientV(px + 10, py + 1, pw - 20, 36, ColorUtil.withAlpha(0xFFFBBF24, 18), 0x000000);
        Render2D.glow(px + pw * 0.25f, py + ph * 0.55f, pw * 0.35f, ColorUtil.withAlpha(acc, 22));
        Render2D.setAdditive(false);
    }

    private void drawHeader() {
        // Title + timers.
        RiftFont logo = Fonts.LOGO_SMALL;
        float hx = px + 16, baseline = py + 22 + logo.capHeight() / 2f;
        // drawGradient returns the x where the title ends, which positions the reset chip right
        // after it.
        float end = logo.drawGradient("ITEM SHOP", hx, baseline - logo.ascent(), 0xFFFDE68A, 0xFFC084FC);

        // Reset countdown from the server's resetsAt; refreshes once it runs out.
        ShopClient.Shop shop = ShopClient.shop();
        // The reset timer appears only on the Shop view and only once shop data has arrived.
        if (shop != null && view == VIEW_SHOP) {
            long left = shop.resetsAtMillis - System.currentTimeMillis();
            // Once the reset time passes, a refresh is requested at most every 10 seconds until
            // new shop data with a later resetsAt arrives.
            if (left <= 0 && System.currentTimeMillis() - lastAutoRefresh > 10000) {
                lastAutoRefresh = System.currentTimeMillis();
                ShopClient.refreshShop();
            }
            String label = "NEW ITEMS IN", time = countdown(left);
            float lw = Fonts.SMALL.width(label), tw = Fonts.BODY_MEDIUM.width(time);
            // The chip is as wide as the wider of label and time plus 26 px for the icon and
            // padding, so it fits either text.
            float w = Math.max(lw, tw) + 26, x = end + 12, y = py + 11;
            Render2D.roundedRect(x, y, w, 22, 6, 0x30FFFFFF);
            Fonts.ICON.draw("\u27F3", x + 6, y + (22 - Fonts.ICON.height()) / 2f, 0xFFFDE68A);
            Fonts.SMALL.draw(label, x + 19, y + 3, Theme.TEXT_MUTED);
            Fonts.BODY_MEDIUM.draw(time, x + 19, y + 11, Theme.TEXT);
        }

        // View tabs (Shop / Locker).
        float tw = 172, th = 24;
        // The tab pair is centred and then pushed 40 px right, leaving room for the title and
        // reset chip on the left.
        float tx = px + pw / 2f - tw / 2f + 40, ty = py + 10;
        Render2D.roundedRect(tx, ty, tw, th, 7, 0xFF0F0A1E);
        Render2D.roundedRect(tx + 0.5f, ty + 0.5f, tw - 1, th - 1, 6.5f, 0xFF120B24);
        // Each tab takes half the width left inside a 2 px inset on both sides.
        float half = (tw - 4) / 2f;
        // ind eases between 0 and 1, so the indicator x of tx+2+ind*half moves smoothly from one
        // tab to the other.
        float ind = viewAnim.update(view);
        int acc = Theme.accent();
        Render2D.roundedGradient(tx + 2 + ind * half, ty + 2, half, th - 4, 5, ColorUtil.brighten(acc, 0.08f), ColorUtil.darken(acc, 0.2f));
        String[] names = {"Shop", "Locker"};
        String[] icons = {"\u2605", "\u25A6"};
        for (int i = 0; i < 2; i++) {
            float bx = tx + 2 + i * half;
            boolean hv = hovered(bx, ty, half, th);
            int color = view == i ? 0xFFFFFFFF : hv ? Theme.TEXT : Theme.TEXT_DIM;
            float lw = Fonts.ICON.width(icons[i]) + 5 + Fonts.BODY_MEDIUM.width(names[i]);
            float lx = bx + half / 2f - lw / 2f;
            Fonts.ICON.draw(icons[i], lx, ty + (th - Fonts.ICON.height()) / 2f, color);
            Fonts.BODY_MEDIUM.draw(names[i], lx + Fonts.ICON.width(icons[i]) + 5, ty + (th - Fonts.BODY_MEDIUM.height()) / 2f, color);
            // v is a per-iteration copy of i, since the lambda needs a value that does not change
            // after the loop.
            int v = i;
            region(bx, ty, half, th, () -> showView(v));
        }

        // Close, and the account chip to its left.
        float cs = 20, cxp = px + pw - 14 - cs, cyp = py + 12;
        boolean chv = hovered(cxp, cyp, cs, cs);
        Render2D.roundedRect(cxp, cyp, cs, cs, 6, chv ? ColorUtil.withAlpha(Theme.DANGER, 200) : Theme.CARD);
        Fonts.BODY_MEDIUM.drawCentered("\u2715", cxp + cs / 2f, cyp + (cs - Fonts.BODY_MEDIUM.height()) / 2f, chv ? 0xFFFFFFFF : Theme.TEXT_DIM);
        region(cxp, cyp, cs, cs, this::close);
        // The account chip is right-aligned 8 px to the left of the close button and draws itself
        // leftward from that edge.
        if (ShopClient.configured()) drawAccountChip(cxp - 8, py + 12);

        Render2D.rect(px + 12, py + 44, pw - 24, 1, 0x1EFFFFFF);
    }

    private void drawAccountChip(float right, float y) {
        float h = 20;
        // Three states: signed in shows the name with a dot, signing in shows a spinner, and
        // otherwise an outlined Sign in button.
        if (ShopClient.signedIn()) {
            String name = ShopClient.account().name;
            float w = Fonts.BODY_MEDIUM.width(name) + 22;
            float x = right - w;
            Render2D.roundedRect(x, y, w, h, 6, Theme.CARD);
            Render2D.circle(x + 9, y + h / 2f, 2.5f, Theme.SUCCESS);
            Fonts.BODY_MEDIUM.draw(name, x + 16, y + (h - Fonts.BODY_MEDIUM.height()) / 2f, Theme.TEXT);
        } else if (ShopClient.signingIn()) {
            String s = "Signing in\u2026";
            float w = Fonts.BODY_MEDIUM.width(s) + 26;
            float x = right - w;
            Render2D.roundedRect(x, y, w, h, 6, Theme.CARD);
            spinner(x + 10, y + h / 2f, 4, Theme.TEXT_DIM);
            Fonts.BODY_MEDIUM.draw(s, x + 19, y + (h - Fonts.BODY_MEDIUM.height()) / 2f, Theme.TEXT_DIM);
        } else {
            float w = 62;
            button(right - w, y, w, h, "Sign in", OUTLINE, ShopClient::signIn);
        }
    }

    // === States ===============================================================

    private void drawCentered(float cx, float cy, float cw, float ch, String title, String body) {
        // The title sits 24 px above centre, and body lines follow every 11 px, wrapped to at most
        // 340 px.
        float mid = cy + ch / 2f - 24;
        Fonts.HEADING.drawCentered(title, cx + cw / 2f, mid, Theme.TEXT);
        if (body != null) {
            float ly = mid + 18;
            for (String l : Fonts.BODY.wrap(body, Math.min(cw - 40, 340))) {
                Fonts.BODY.drawCentered(l, cx + cw / 2f, ly, Theme.TEXT_DIM);
                ly += 11;
            }
        }
    }

    private void drawNotConfigured(float cx, float cy, float cw, float ch) {
        drawCentered(cx, cy, cw, ch, "The item shop isn't connected yet",
                "Set the shop server address in Settings \u203A Cosmetics \u203A Shop Server.");
        float bw = 110;
        // Opens a new ClientMenuScreen with this screen's parent, preselects the "cosmetics" group
        // and hands over through closeTo.
        button(cx + cw / 2f - bw / 2f, cy + ch / 2f + 22, bw, 22, "Open Settings", ACCENT, () -> {
            ClientMenuScreen menu = new ClientMenuScreen(parent);
            menu.showGroup("cosmetics");
            closeTo(menu);
        });
    }

    private void drawLoading(float cx, float cy, float cw, float ch, String text) {
        spinner(cx + cw / 2f, cy + ch / 2f - 14, 7, Theme.accent());
        Fonts.BODY.drawCentered(text, cx + cw / 2f, cy + ch / 2f + 2, Theme.TEXT_DIM);
    }

    private void drawError(float cx, float cy, float cw, float ch, String title, String error, Runnable retry) {
        drawCentered(cx, cy, cw, ch, title, error);
        float bw = 80;
        button(cx + cw / 2f - bw / 2f, cy + ch / 2f + 22, bw, 22, "\u21BB Retry", ACCENT, retry);
    }

    // === Shop view ============================================================

    private void drawShop(float cx, float cy, float cw, float ch) {
        ShopClient.Shop shop = ShopClient.shop();
        if (shop == null) {
            // The error shows only while no load is running, so pressing Retry switches to the
            // loading spinner until the request finishes.
            if (ShopClient.shopError() != null && !ShopClient.shopLoading()) {
                drawError(cx, cy, cw, ch, "Couldn't load the shop", ShopClient.shopError(), ShopClient::refreshShop);
            } else {
                drawLoading(cx, cy, cw, ch, "Loading today's shop\u2026");
            }
            return;
        }

        // Featured and daily go on top; other non-empty sections follow in order.
        ShopClient.Section featured = null, daily = null;
        List<ShopClient.Section> others = new ArrayList<>();
        // Empty sections are skipped; the first non-empty "featured" and "daily" sections get the
        // top layout, and any later section with the same id falls into the others list.
        for (ShopClient.Section s : shop.sections) {
            if (s.items.isEmpty()) continue;
            if ("featured".equals(s.id) && featured == null) featured = s;
            else if ("daily".equals(s.id) && daily == null) daily = s;
            else others.add(s);
        }

        if (featured == null && daily == null && others.isEmpty()) {
            drawCentered(cx, cy, cw, ch, "The shop is empty today", "Check back after the next reset.");
            return;
        }

        float sc = scroll.update(scrollTarget);
        viewH = ch;
        // The clip is 6 px wider than the content on each side, so card glows and the scrollbar at
        // cx+cw+2 stay visible.
        clip = new float[]{cx - 6, cy, cw + 12, ch};
        Render2D.pushScissor(cx - 6, cy, cw + 12, ch);

        // Content is laid out shifted up by the eased scroll offset, and the scissor hides
        // whatever falls outside.
        float y = cy - sc + 2;
        float gap = 8, titleH = 16;

        if (featured != null || daily != null) {
            // Featured items on the left, a grid of daily items on the right.
            float topH = Math.max(200, ch - titleH - 6);
            // Featured width is 0 without a featured section, the full width without daily, and
            // otherwise 40 percent; with cw 656 that is floor(262.4), or 262.
            float featW = featured == null ? 0 : daily == null ? cw : (float) Math.floor(cw * 0.40f);
            float dailyX = featured == null ? cx : cx + featW + 14;
            float dailyW = (cx + cw) - dailyX;

            if (featured != null) {
                sectionTitle(featured.title, cx, y, 0xFFFBBF24);
                int n = featured.items.size();
                // All featured cards share the width equally; n is at least 1 because empty
                // sections were skipped.
                float w = (featW - gap * (n - 1)) / n;
                for (int i = 0; i < n; i++) {
                    drawCard(featured.items.get(i), "f", cx + i * (w + gap), y + titleH, w, topH, true, false);
                }
            }
            if (daily != null) {
                sectionTitle(daily.title, dailyX, y, 0xFF38E1FF);
                int n = daily.items.size();
                // Daily uses 5 columns when it has the full width and 3 when sharing the row with
                // featured.
                int cols = featured == null ? 5 : 3;
                int rows = (n + cols - 1) / cols;
                float w = (dailyW - gap * (cols - 1)) / cols;
                // Up to two rows stretch to fill topH but divide by at least 2, so one row is half
                // height; with topH 200 one row gives 100 and two rows give 96. Three or more rows
                // use a fixed 120.
                float h = rows <= 2 ? (topH - gap * (rows - 1)) / Math.max(2, rows) : 120;
                for (int i = 0; i < n; i++) {
                    int c = i % cols, r = i / cols;
                    drawCard(daily.items.get(i), "d", dailyX + c * (w + gap), y + titleH + r * (h + gap), w, h, false, false);
                }
                // With more than two rows the top block grows to the grid height; three rows of
                // 120 give 3*128-8, or 376.
                topH = Math.max(topH, rows * (h + gap) - gap);
            }
            y += titleH + topH + 16;
        }

        for (ShopClient.Section s : others) {
            sectionTitle(s.title, cx, y, Theme.accent());
            y += titleH;
            // grid returns the bottom edge of its last row, and 14 px separate it from the next
            // section.
            y = grid(s.items, s.id, cx, y, cw, 6, 132, false) + 14;
        }

        // Adding sc back cancels the scroll shift, giving the total content height that
        // clampScroll and the scrollbar use.
        contentH = (y + sc) - cy;
        Render2D.popScissor();
        clip = null;
        // Clamping after measuring keeps the target valid when content shrinks, for example after
        // a shop refresh.
        clampScroll();
        drawScrollbar(cx + cw + 2, cy, ch, sc);
    }

    private float grid(List<ShopClient.Item> items, String key, float x, float y, float w, int cols, float h, boolean locker) {
        float gap = 8;
        float cwid = (w - gap * (cols - 1)) / cols;
        for (int i = 0; i < items.size(); i++) {
            int c = i % cols, r = i / cols;
            drawCard(items.get(i), key, x + c * (cwid + gap), y + r * (h + gap), cwid, h, false, locker);
        }
        int rows = (items.size() + cols - 1) / cols;
        // Returns the bottom of the last row without a trailing gap; an empty list returns y minus
        // the gap.
        return y + rows * (h + gap) - gap;
    }

    private void sectionTitle(String title, float x, float y, int color) {
        RiftFont f = Fonts.DISPLAY_LABEL;
        Render2D.roundedRect(x, y + 2, 3, 9, 1.5f, color);
        f.drawSpaced(title.toUpperCase(Locale.ROOT), x + 8, f.capCenterY(y + 6.5f), 1.6f, Theme.TEXT, false);
    }

    private void drawScrollbar(float x, float y, float h, float sc) {
        // No scrollbar when content fits within a 1 px tolerance, which also keeps the division
        // below from reaching zero.
        if (contentH <= viewH + 1) return;
        // The thumb is proportional to the visible fraction with a 20 px minimum; viewH 326 and
        // contentH 652 over a 326 px track give a 163 px thumb.
        float bh = Math.max(20, h * viewH / contentH);
        float by = y + (h - bh) * (sc / (contentH - viewH));
        Render2D.roundedRect(x, by, 3, bh, 1.5f, 0x40FFFFFF);
    }

    private void clampScroll() {
        float max = Math.max(0, contentH - viewH);
        scrollTarget = Math.max(0, Math.min(max, scrollTarget));
    }

    // === Item card ============================================================

    private void drawCard(ShopClient.Item item, String section, float x, float y, float w, float h, boolean big, boolean locker) {
        // The section prefix keeps hover and spin separate when the same item appears in more than
        // one section.
        String key = section + ":" + item.id;
        boolean hv = hovered(x, y, w, h);
        float t = anim(key).update(hv ? 1 : 0);
        float lift = 2.5f * t;
        // The card is lifted up to 2.5 px before anything is drawn, so its click region moves with
        // it.
        y -= lift;

        int rc = rarityColor(item.rarity);
        boolean equipped = ShopClient.account() != null && item.id.equals(ShopClient.account().equippedHat);
        // The item's own owned flag counts, as does the signed-in account owning its id.
        boolean owned = item.owned || (ShopClient.account() != null && ShopClient.account().owns(item.id));

        // Lift glow + border.
        if (t > 0.01f) {
            Render2D.setAdditive(true);
            Render2D.shadow(x, y, w, h, 9, ColorUtil.withAlpha(rc, (int) (110 * t)));
            Render2D.setAdditive(false);
        }
        Render2D.roundedGradient(x - 1, y - 1, w + 2, h + 2, 8,
                ColorUtil.lerp(ColorUtil.withAlpha(rc, 210), 0xFFFFFFFF, t * 0.35f), ColorUtil.withAlpha(rc, 70));
        Render2D.roundedGradient(x, y, w, h, 7, ColorUtil.withAlpha(ColorUtil.darken(rc, 0.45f), 250), 0xFA0C0718);

        // Preview area: rarity-tinted glow and the spinning hat, with a
        // spinner in the corner while the model isn't available.
        float infoH = big ? 50 : 38;
        float areaH = h - infoH;
        Render2D.setAdditive(true);
        Render2D.glow(x + w / 2f, y + areaH * 0.5f, Math.min(w, areaH) * 0.75f, ColorUtil.withAlpha(rc, (int) (60 + 40 * t)));
        Render2D.gradientV(x + 2, y + 1, w - 4, 18, ColorUtil.withAlpha(0xFFFFFF, 26), 0xFFFFFF);
        Render2D.setAdditive(false);

        HatModel model = HatManager.model(item);
        float size = Math.min(w * 0.86f, areaH * 0.92f);
        // Hovering speeds the spin from 28 up to 148 degrees per time unit as t rises to 1.
        HatRender.preview(model, x + w / 2f, y + areaH * 0.52f + 3, size, spinFor(key, 28f + 120f * t), Render2D.globalAlpha());
        // With no model yet, preview is still called and a small spinner marks the card as
        // loading.
        if (model == null) spinner(x + w - 12, y + 12, 4, 0xC0FFFFFF);

        // Info bar: name, rarity, state/price.
        float iy = y + h - infoH;
        Render2D.gradientV(x, iy - 12, w, 12, 0x00000000, 0x60000000);
        Render2D.rect(x, iy, w, infoH - 8, 0x60000000);
        Render2D.rect(x, iy, w, 1, ColorUtil.withAlpha(rc, 160));

        RiftFont nf = big ? Fonts.TITLE : Fonts.BODY_MEDIUM;
        float ny = iy + (big ? 7 : 5);
        nf.draw(nf.trimToWidth(item.name, w - 12), x + 6, ny, 0xFFFFFFFF);
        Fonts.SMALL.draw(rarityLabel(item.rarity), x + 6, ny + nf.height() + 2, rc);

        // Badge: equipped/owned replaces the price. Locker cards only
        // show the badge when worn.
        String badge;
        int badgeColor;
        // Equipped beats owned, which beats the price; a null price leaves the badge empty, and no
        // badge is drawn.
        if (equipped) { badge = "EQUIPPED"; badgeColor = 0xFF38E1FF; }
        else if (owned) { badge = "\u2713 OWNED"; badgeColor = Theme.SUCCESS; }
        else { badge = item.price == null ? "" : item.price; badgeColor = 0xFFFDE68A; }
        // Locker cards list only owned hats, so they show just the EQUIPPED badge.
        if (!badge.isEmpty() && (!locker || equipped)) {
            RiftFont pf = big ? Fonts.BODY_MEDIUM : Fonts.SMALL;
            float pw = pf.width(badge) + 10, ph = pf.height() + 5;
            float bx = x + w - pw - 5, by = y + h - ph - 5;
            Render2D.roundedRect(bx, by, pw, ph, ph / 2f, ColorUtil.withAlpha(badgeColor, owned || equipped ? 60 : 40));
            pf.draw(badge, bx + 5, by + 2.5f, badgeColor);
        }

        // The whole card opens the detail popup, whatever badge or state it shows.
        region(x, y, w, h, () -> openDetail(item));
    }

    // === Locker view ==========================================================

    private void drawLocker(float cx, float cy, float cw, float ch) {
        // Not signed in: shows progress, an error with retry, or an explanation with a Sign in
        // button.
        if (!ShopClient.signedIn()) {
            if (ShopClient.signingIn()) {
                drawLoading(cx, cy, cw, ch, "Signing in\u2026");
            } else if (ShopClient.accountError() != null) {
                drawError(cx, cy, cw, ch, "Couldn't sign in", ShopClient.accountError(), ShopClient::signIn);
            } else {
                drawCentered(cx, cy, cw, ch, "Sign in to see your hats",
                        "Rift checks your Minecraft account with Mojang, like joining a server. Your password never leaves the game.");
                float bw = 90;
                button(cx + cw / 2f - bw / 2f, cy + ch / 2f + 30, bw, 22, "Sign in", ACCENT, ShopClient::signIn);
            }
            return;
        }

        ShopClient.Account acc = ShopClient.account();
        // An account with no hats gets a message and a shortcut back to the Shop tab instead of an
        // empty grid.
        if (acc.owned.isEmpty()) {
            drawCentered(cx, cy, cw, ch, "No hats yet", "Hats you buy or get as a gift show up here.");
            float bw = 100;
            button(cx + cw / 2f - bw / 2f, cy + ch / 2f + 22, bw, 22, "\u2605 Go to Shop", ACCENT, () -> showView(VIEW_SHOP));
            return;
        }

        float sc = scroll.update(scrollTarget);
        viewH = ch;
        clip = new float[]{cx - 6, cy, cw + 12, ch};
        Render2D.pushScissor(cx - 6, cy, cw + 12, ch);

        float y = cy - sc + 2;
        sectionTitle("Your hats  \u00B7  " + acc.owned.size(), cx, y, Theme.accent());
        // The take-off button appears beside the title only while a hat is equipped.
        if (acc.equippedHat != null) {
            float bw = 84;
            button(cx + cw - bw, y - 3, bw, 18, "Take off hat", SUBTLE, () -> ShopClient.equip(null));
        }
        y += 18;
        // Locker grid uses 5 columns of 138 px cards and passes locker=true so only the equipped
        // badge shows.
        y = grid(acc.owned, "l", cx, y, cw, 5, 138, true) + 4;

        contentH = y + sc - cy;
        Render2D.popScissor();
        clip = null;
        clampScroll();
        drawScrollbar(cx + cw + 2, cy, ch, sc);
    }

    // === Detail popup =========================================================

    private void drawDetail(float p) {
        ShopClient.Item item = detail;
        // The popup fades in over 0.2 s while sliding down 8 px into place.
        float t = Anim.easeOutCubic(Anim.progress(detailAt, 0.2f));
        Render2D.setGlobalAlpha(p * t);
        // Scrim over the panel content.
        Render2D.roundedRect(px, py, pw, ph, 10, 0xB0060310);

        // The box is capped at 470x270 and keeps at least 20 px and 15 px clear of the panel
        // edges.
        float dw = Math.min(pw - 40, 470), dh = Math.min(ph - 30, 270);
        float dx = (float) Math.floor(px + (pw - dw) / 2), dy = (float) Math.floor(py + (ph - dh) / 2 + (1 - t) * 8);
        int rc = rarityColor(item.rarity);

        Render2D.shadow(dx, dy, dw, dh, 18, 0xB0000000);
        Render2D.roundedGradient(dx - 1, dy - 1, dw + 2, dh + 2, 10, ColorUtil.withAlpha(rc, 220), ColorUtil.withAlpha(rc, 60));
        Render2D.roundedGradient(dx, dy, dw, dh, 9, 0xFC1A0F33, 0xFC0B0717);
        // As the popup's first region it is checked last, so the buttons added after it still get
        // their clicks.
        region(dx, dy, dw, dh, () -> {}); // swallow clicks inside the box

        // Left: hat preview.
        float pv = dh - 24;
        // The preview square's side equals the box height minus 24, with a 12 px margin at the top
        // and left.
        float pvx = dx + 12, pvy = dy + 12;
        Render2D.roundedGradient(pvx, pvy, pv, pv, 8, ColorUtil.withAlpha(ColorUtil.darken(rc, 0.4f), 255), 0xFF0E0820);
        Render2D.setAdditive(true);
        Render2D.glow(pvx + pv / 2f, pvy + pv / 2f, pv * 0.6f, ColorUtil.withAlpha(rc, 80));
        Render2D.setAdditive(false);
        HatModel model = HatManager.model(item);
        HatRender.preview(model, pvx + pv / 2f, pvy + pv / 2f + 6, pv * 0.82f, spinFor("detail:" + item.id, 40f), Render2D.globalAlpha());
        if (model == null) spinner(pvx + pv - 12, pvy + 12, 4, 0xC0FFFFFF);

        // Right: details.
        float ix = pvx + pv + 16, iw = (dx + dw - 14) - ix;
        // Rarity, then the wrapped name, then the description stack downward from 16 px below the
        // box top.
        float iy = dy + 16;
        Fonts.SMALL.draw(rarityLabel(item.rarity) + "  \u00B7  HAT", ix, iy, rc);
        iy += 11;
        for (String l : Fonts.HEADING.wrap(item.name, iw)) {
            Fonts.HEADING.draw(l, ix, iy, 0xFFFFFFFF);
            iy += Fonts.HEADING.height() + 2;
        }
        iy += 4;
        if (item.description != null && !item.description.isEmpty()) {
            List<String> lines = Fonts.BODY.wrap(item.description, iw);
            // At most four wrapped description lines are drawn, so long text can't run into the
            // action bar.
            for (int i = 0; i < Math.min(4, lines.size()); i++) {
                Fonts.BODY.draw(lines.get(i), ix, iy, Theme.TEXT_DIM);
                iy += 11;
            }
        }

        // Close X.
        float cs = 18, cxp = dx + dw - 8 - cs, cyp = dy + 8;
        boolean chv = hovered(cxp, cyp, cs, cs);
        Render2D.roundedRect(cxp, cyp, cs, cs, 5, chv ? ColorUtil.withAlpha(Theme.DANGER, 200) : 0x30FFFFFF);
        Fonts.BODY_MEDIUM.drawCentered("\u2715", cxp + cs / 2f, cyp + (cs - Fonts.BODY_MEDIUM.height()) / 2f, chv ? 0xFFFFFFFF : Theme.TEXT_DIM);
        region(cxp, cyp, cs, cs, this::closeDetail);

        // Bottom action bar.
        float by = dy + dh - 14 - 22;
        // Owned and equipped are worked out the same way as on the cards, so the popup and card
        // agree.
        boolean owned = item.owned || (ShopClient.account() != null && ShopClient.account().owns(item.id));
        boolean equipped = ShopClient.account() != null && item.id.equals(ShopClient.account().equippedHat);

        Fonts.SMALL.draw("Checkout opens in your browser \u00B7 payments by Tebex", ix, by + 26, Theme.TEXT_MUTED);

        // Not signed in: a disabled button while signing in, otherwise Sign in to buy plus any
        // sign-in error.
        if (!ShopClient.signedIn()) {
            if (ShopClient.signingIn()) {
                button(ix, by, iw, 22, "Signing in\u2026", ACCENT, null);
            } else {
                button(ix, by, iw, 22, "Sign in to buy", ACCENT, ShopClient::signIn);
                if (ShopClient.accountError() != null) {
                    List<String> err = Fonts.SMALL.wrap(ShopClient.accountError(), iw);
                    // Error lines are stacked so they end 4 px above the button; two lines start
                    // 22 px above it.
                    float ey = by - 4 - err.size() * 9;
                    for (String l : err) {
                        Fonts.SMALL.draw(l, ix, ey, Theme.DANGER);
                        ey += 9;
                    }
                    return;
                }
            }
            return;
        }

        // While ShopClient reports busy, the equip, take-off, buy and gift-send buttons are
        // disabled.
        boolean busy = ShopClient.busy();
        if (gifting) {
            // Recipient name entry.
            float fy = by - 28;
            // The label sits 10 px above the name field, which is 28 px above the action buttons.
            Fonts.SMALL.draw("Gift to (Minecraft username)", ix, fy - 10, Theme.TEXT_DIM);
            boolean fh = hovered(ix, fy, iw, 20);
            Render2D.roundedRect(ix, fy, iw, 20, 5, giftFocused ? Theme.accent() : fh ? Theme.BORDER_LIGHT : Theme.BORDER);
            Render2D.roundedRect(ix + 1, fy + 1, iw - 2, 18, 4, Theme.FIELD);
            String text = giftName.toString();
            // The caret blinks on a 500 ms cycle, and only while the field has focus.
            boolean caret = giftFocused && System.currentTimeMillis() / 500 % 2 == 0;
            if (text.isEmpty() && !giftFocused) {
                Fonts.BODY.draw("Username", ix + 6, fy + (20 - Fonts.BODY.height()) / 2f, Theme.TEXT_MUTED);
            } else {
                Fonts.BODY.draw(text + (caret ? "_" : ""), ix + 6, fy + (20 - Fonts.BODY.height()) / 2f, Theme.TEXT);
            }
            // Clicking the field refocuses it; mouseDown clears focus on every click first, so any
            // other click unfocuses it.
            region(ix, fy, iw, 20, () -> giftFocused = true);
            float half = (iw - 6) / 2f;
            button(ix, by, half, 22, "Cancel", SUBTLE, () -> { gifting = false; giftFocused = false; });
            // Three characters is the minimum accepted; typeGift enforces the 16-character
            // maximum.
            boolean valid = giftName.length() >= 3;
            // The send button stays disabled until the name is long enough and nothing is busy.
            button(ix + half + 6, by, half, 22, busy ? "\u2026" : "Gift for " + item.price, ACCENT, valid && !busy ? this::sendGift : null);
        } else {
            float half = (iw - 6) / 2f;
            // Owned hats get Equip or Take off; unowned ones get Buy, or a disabled waiting button
            // while a purchase is pending.
            if (owned) {
                if (equipped) button(ix, by, half, 22, "Take off", OUTLINE, busy ? null : () -> ShopClient.equip(null));
                else button(ix, by, half, 22, "Equip", ACCENT, busy ? null : () -> ShopClient.equip(item.id));
            } else if (ShopClient.waitingForPurchase()) {
                // Disabled while a purchase is pending.
                button(ix, by, half, 22, "Waiting for payment\u2026", ACCENT, null);
            } else {
                button(ix, by, half, 22, busy ? "\u2026" : "Buy  " + item.price, ACCENT, busy ? null : () -> ShopClient.checkout(item, null));
            }
            // Gift is offered whether or not the viewer owns the hat, and opens the field already
            // focused.
            button(ix + half + 6, by, half, 22, "Gift", OUTLINE, () -> { gifting = true; giftFocused = true; });

            if (owned) {
                Fonts.SMALL.draw(equipped ? "You're wearing this hat." : "You own this hat.", ix, by - 12, Theme.SUCCESS);
            } else if (ShopClient.waitingForPurchase()) {
                spinner(ix + 5, by - 8, 3.5f, Theme.TEXT_DIM);
                Fonts.SMALL.draw("Finish paying in your browser. It unlocks here by itself.", ix + 13, by - 12, Theme.TEXT_DIM);
            }
        }
    }

    private void sendGift() {
        // Repeats the button's checks because Enter in keyDown calls this directly.
        if (detail == null || giftName.length() < 3 || ShopClient.busy()) return;
        ShopClient.checkout(detail, giftName.toString());
        // Leaves the entered name in giftName; only the entry mode and focus are reset.
        gifting = false;
        giftFocused = false;
    }

    // === Notice ===============================================================

    private void drawNotice() {
        String n = ShopClient.notice();
        if (n == null) return;
        long age = System.currentTimeMillis() - ShopClient.noticeAt();
        // A notice shows for 6 seconds after noticeAt and then disappears without being cleared.
        if (age > 6000) return;
        // Fades in over 150 ms and out over the last 400 ms; at age 75 ms alpha is 0.5, and at
        // 5800 ms it is 200/400, also 0.5.
        float a = Math.min(1, Math.min(age / 150f, (6000 - age) / 400f));
        // The previous global alpha is restored at the end so later drawing is not affected by the
        // fade.
        float prev = Render2D.globalAlpha();
        Render2D.setGlobalAlpha(prev * a);

        boolean err = ShopClient.noticeIsError();
        List<String> lines = Fonts.BODY.wrap(n, Math.min(pw - 80, 380));
        float w = 0;
        for (String l : lines) w = Math.max(w, Fonts.BODY.width(l));
        w += 24;
        float h = lines.size() * 11 + 10;
        // Centred near the panel bottom and rising 6 px as it fades in.
        float x = px + pw / 2f - w / 2f, y = py + ph - h - 12 + (1 - a) * 6;
        Render2D.shadow(x, y, w, h, 8, 0x90000000);
        Render2D.roundedRect(x, y, w, h, 6, err ? Theme.DANGER : Theme.SUCCESS);
        Render2D.roundedRect(x + 1, y + 1, w - 2, h - 2, 5, 0xFF150D2A);
        float ly = y + 6;
        for (String l : lines) {
            Fonts.BODY.drawCentered(l, px + pw / 2f, ly, Theme.TEXT);
            ly += 11;
        }
        Render2D.setGlobalAlpha(prev);
    }

    // === Input ================================================================

    private float toLocalX(float x) { return (x - vw / 2f) / curScale + vw / 2f; }

    /**
     * Same mapping render uses, with the curScale from the last frame, so clicks line up with what
     * was drawn.
     */
    private float toLocalY(float y) { return (y - vh / 2f) / curScale + vh / 2f; }

    @Override
    protected void mouseDown(float x, float y, int button) {
        // Only the left button reacts; other buttons are ignored entirely.
        if (button != 0) return;
        float lx = toLocalX(x), ly = toLocalY(y);
        // Updating lmx/lmy here lets anything run by a region see the click position.
        this.lmx = lx; this.lmy = ly;
        giftFocused = false;
        // With the popup open, content regions below detailRegionStart are skipped, so clicks
        // can't reach the items behind it.
        int first = detail != null ? detailRegionStart : 0;
        for (int i = regions.size() - 1; i >= first; i--) { // topmost first
            Region r = regions.get(i);
            if (r.contains(lx, ly)) {
                r.action.run();
                return;
            }
        }
        if (detail != null) {
            // A click outside every popup region closes the popup; the box's swallow region keeps
            // clicks inside it from getting here.
            closeDetail(); // click outside the popup dismisses it
            return;
        }
        // Clicking outside the panel closes the screen only when field_146297_k.field_71441_e is
        // non-null.
        if (!Render2D.inside(lx, ly, px, py, pw, ph) && field_146297_k.field_71441_e != null) {
            close();
        }
    }

    @Override
    protected void scrolled(float x, float y, int direction) {
        // Scrolling is ignored while the popup is open, so the content behind it stays put.
        if (detail != null) return;
        // Each notch moves 40 px; a positive direction lowers the target, scrolling toward the
        // top.
        scrollTarget -= direction * 40;
        clampScroll();
    }

    @Override
    protected void keyDown(char c, int key) {
        // While the gift field has focus it takes every key: Escape only unfocuses it, and Enter
        // tries to send.
        if (giftFocused) {
            if (key == Keyboard.KEY_ESCAPE) { giftFocused = false; return; }
            if (key == Keyboard.KEY_RETURN || key == Keyboard.KEY_NUMPADENTER) { sendGift(); return; }
            if (key == Keyboard.KEY_BACK) {
                if (giftName.length() > 0) giftName.setLength(giftName.length() - 1);
                return;
            }
            // When GuiScreen.func_175279_e(key) holds, each character of the trimmed
            // GuiScreen.func_146277_j() string goes through typeGift, so the character filter and
            // length cap still apply.
            if (GuiScreen.func_175279_e(key)) {
                for (char ch : GuiScreen.func_146277_j().trim().toCharArray()) typeGift(ch);
                return;
            }
            typeGift(c);
            return;
        }
        if (key == Keyboard.KEY_ESCAPE) {
            if (detail != null) closeDetail(); else close();
            return;
        }
        // Tab toggles between the views only when no popup is open.
        if (key == Keyboard.KEY_TAB && detail == null) {
            showView(view == VIEW_SHOP ? VIEW_LOCKER : VIEW_SHOP);
        }
    }

    private void typeGift(char ch) {
        // The 16-character limit is checked first, so characters typed beyond it are dropped.
        if (giftName.length() >= 16) return; // Minecraft usernames: 3-16 chars
        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '_') {
            giftName.append(ch);
        }
    }

    @Override
    protected void onClosing() {
        // Saves the view so the next ItemShopScreen opens on the same tab.
        lastView = view;
    }
}
