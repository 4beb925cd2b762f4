/*
 * Draws the main menu each frame and routes clicks to screens. render paints the background, a
 * staged wordmark and tagline, then the buttons from layout (each animated by its index), and
 * finally a status line. mouseDown rebuilds the same layout, so hit areas match what was drawn,
 * plays a click sound and runs the hit button's action. All staging is timed from openedAtNanos,
 * so restartOpenAnimation replays every entrance, while the hover map keeps per-label animations
 * across frames.
 */
package dev.rift.client.ui.screen;

import dev.rift.client.ui.Anim;
import dev.rift.client.ui.Fonts;
import dev.rift.client.ui.Render2D;
import dev.rift.client.ui.RiftBackground;
import dev.rift.client.ui.RiftFont;
import dev.rift.client.ui.Theme;
import dev.rift.client.util.ColorUtil;
import dev.rift.client.util.Rift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1109;
import net.minecraft.class_155;
import net.minecraft.class_3417;
import net.minecraft.class_426;
import net.minecraft.class_429;
import net.minecraft.class_4325;
import net.minecraft.class_437;
import net.minecraft.class_4749;
import net.minecraft.class_500;
import net.minecraft.class_526;

/**
 * Rift Client's custom title screen: the rift backdrop, the glowing
 * RIFT wordmark, gradient-styled buttons and a quiet status line.
 */
public class RiftTitleScreen extends RiftScreen {
    public RiftTitleScreen() {
        // No parent screen.
        super(null);
    }

    /** The title screen has more choreography, so it owns a longer open fade. */
    @Override
    protected float openSeconds() {
        return 0.6f;
    }

    /** Plays the background intro once, after the open animation has started. */
    @Override
    protected void initRift() {
        // openedAtNanos is 0 before the open animation starts. introPlayed stops any later
        // initRift call from replaying the intro.
        if (openedAtNanos() != 0L && !introPlayed) {
            introPlayed = true;
            RiftBackground.playIntro();
        }
    }

    // The title screen can't be closed with Escape.
    @Override
    public boolean method_25422() {
        return false;
    }

    /**
     * Keyed by label, so buttons sharing a label would share one hover animation. Entries are
     * created lazily and never removed.
     */
    private final Map<String, Anim> hover = new HashMap<>();
    /**
     * -1 means not yet counted. The count is read on the first render and cached afterwards.
     */
    private int modCount = -1;
    private boolean introPlayed;

    /** Replays the background intro on demand. */
    public void replayIntro() {
        // The replay restarts the logo's staged reveal too.
        restartOpenAnimation();
        RiftBackground.playIntro();
    }

    private float buttonTop() {
        // Buttons start at 44% of the height, or lower if the wordmark would overlap them. For
        // vh=300, 132 wins unless 51 + capHeight + 42 exceeds it, which happens when the cap
        // height is over 39.
        return Math.max(vh * 0.44f, logoY() + Fonts.LOGO.capHeight() + 42f);
    }

    private float logoY() {
        return vh * 0.17f;
    }

    /** A button description; {@code index} drives the staged reveal. */
    private record Btn(float x, float y, float w, float h, String icon, String label,
                       boolean accent, int index, Runnable action) {
    }

    /**
     * Opens Mod Menu's screen by reflection; returns null if it can't be
     * created.
     */
    private static class_437 modMenu(class_437 parent) {
        // Reflection avoids a compile-time dependency. Any Throwable, such as a missing class or
        // constructor, is logged and yields null, and the click then does nothing.
        try {
            return (class_437) Class
                    .forName("com.terraformersmc.modmenu.gui.ModsScreen")
                    .getConstructor(class_437.class)
                    .newInstance(parent);
        } catch (Throwable t) {
            Rift.LOG.warn("Could not open Mod Menu", t);
            return null;
        }
    }

    /**
     * Rebuilt on every call from the current vw and vh, so positions follow the window size. The
     * rows are full, full, two halves (99 wide), three thirds (64 wide) and full, each 22 high
     * with 6-pixel gaps.
     */
    private List<Btn> layout() {
        List<Btn> list = new ArrayList<>();
        float bw = 204f;
        float bh = 22f;
        float gap = 6f;
        float x = vw / 2f - bw / 2f;
        float y = buttonTop();

        list.add(new Btn(x, y, bw, bh, "⚑", "Singleplayer", false, 0, () -> mc.method_1507(new class_526(this))));
        y += bh + gap;
        // The choice between class_500 and class_4749 is made at click time from
        // mc.field_1690.field_21840.
        list.add(new Btn(x, y, bw, bh, "☷", "Multiplayer", false, 1,
                () -> mc.method_1507(mc.field_1690.field_21840 ? new class_500(this)
                        : new class_4749(this))));
        y += bh + gap;

        // Rift Client + Item Shop (featured).
        float half = (bw - gap) / 2f;
        // Both halves share index 2, so they slide in together.
        list.add(new Btn(x, y, half, bh, "✦", "Rift Client", true, 2, () -> mc.method_1507(new ClientMenuScreen(this))));
        list.add(new Btn(x + half + gap, y, half, bh, "★", "Item Shop", true, 2, () -> mc.method_1507(new ItemShopScreen(this))));
        y += bh + gap;

        float third = (bw - gap * 2f) / 3f;
        list.add(new Btn(x, y, third, bh, "", "Options", false, 3, () -> mc.method_1507(new class_429(this, mc.field_1690))));
        // Mod Menu takes the Realms slot when it's installed.
        if (FabricLoader.getInstance().isModLoaded("modmenu")) {
            list.add(new Btn(x + third + gap, y, third, bh, "", "Mods", false, 4, () -> {
                var s = modMenu(this);
                if (s != null) mc.method_1507(s);
            }));
        } else {
            list.add(new Btn(x + third + gap, y, third, bh, "", "Realms", false, 4, () -> mc.method_1507(new class_4325(this))));
        }
        list.add(new Btn(x + (third + gap) * 2f, y, third, bh, "", "Language", false, 5, () -> mc.method_1507(new class_426(this, mc.field_1690, mc.method_1526()))));
        y += bh + gap;

        list.add(new Btn(x, y, bw, bh, "✕", "Quit Game", false, 6, mc::method_1592));
        return list;
    }

    @Override
    protected void render(float partialTicks) {
        RiftBackground.draw(vw, vh, mx, my);

        long opened = openedAtNanos();

        // ---- "RIFT" wordmark — gradient lettering, staging in first.
        float logoT = Anim.easeOutCubic(Anim.progress(opened + 300_000_000L, 0.6f));
        // Global alpha affects every draw until it is reset to 1 after the tagline.
        Render2D.setGlobalAlpha(logoT);

        RiftFont logo = Fonts.LOGO;
        float capH = logo.capHeight();
        float top = logoY() + (1f - logoT) * -8f;
        // Offset by the space above the caps so the glyph tops land on `top`.
        float ly = top - (logo.ascent() - capH);
        float lw = logo.width("RIFT");
        // The optical offset keeps it visually centred.
        float lx = vw / 2f - lw / 2f + logo.opticalOffset();

        float mid = top + capH / 2f;
        // A dark bloom behind, then an additive violet glow.
        Render2D.glow(vw / 2f, mid + capH * 0.20f, lw * 1.45f, 0xB0050210);
        // Additive blending is switched on only around the second glow, so the lettering itself
        // blends normally.
        Render2D.setAdditive(true);
        Render2D.glow(vw / 2f, mid, lw * 1.35f, 0x487C3AED);
        Render2D.setAdditive(false);

        // Drop shadow, then the brand gradient drawn through the glyphs.
        logo.drawGradient("RIFT", lx + 1.5f, ly + 2.0f, 0xA0000000, 0xA0000000);
        logo.drawGradient("RIFT", lx, ly, 0xFFD8B4FE, 0xFF38E1FF);

        // An infrequent specular glint sweeping across the lettering.
        float sweep = (float) ((System.nanoTime() / 1e9 + 1.5) % 5.0) / 1.1f;
        if (sweep < 1f && Anim.enabled()) {
            // k = sin(π·sweep) fades the glint in and out, peaking at alpha 150 mid-sweep.
            float k = (float) Math.sin(sweep * Math.PI);
            float sx0 = lx - 20f + (lw + 40f) * sweep;
            // An 18-pixel clip centred on sx0, which travels from 20 pixels left of the word to 20
            // pixels right of it. Redrawing the text additively inside the clip gives the moving
            // highlight.
            Render2D.pushScissor(sx0 - 9f, ly, 18f, logo.height());
            Render2D.setAdditive(true);
            logo.draw("RIFT", lx, ly, ColorUtil.withAlpha(0xFFFFFF, (int) (150f * k)));
            Render2D.setAdditive(false);
            Render2D.popScissor();
        }

        // ---- Tagline: tracked caps with flanking hairlines (brand gradient).
        RiftFont sf = Fonts.DISPLAY_LABEL;
        String sub = "CLIENT";
        float spacing = 4.5f;
        float sw = sf.widthSpaced(sub, spacing);
        float subTop = top + capH + 7f;
        float sx = vw / 2f - sw / 2f + sf.opticalOffset();
        float lineY = subTop + sf.capHeight() / 2f - 0.5f;
        // Two 22-pixel hairlines sit beside the tagline, each fading to transparent at its outer
        // end.
        Render2D.gradientH(sx - 30f, lineY, 22f, 1f, 0x00C084FC, 0xCCC084FC);
        Render2D.gradientH(sx + sw + 8f, lineY, 22f, 1f, 0xCC38E1FF, 0x0038E1FF);
        sf.drawSpaced(sub, sx, subTop - (sf.ascent() - sf.capHeight()), spacing, 0xFFEDE6FF, true);
        Render2D.setGlobalAlpha(1f);

        int accent = Theme.accent();

        // ---- Main menu buttons — custom GUI, drop shadows, staged slide-in.
        for (Btn b : layout()) {
            // Each button starts 450 ms after opening plus 45 ms per index and eases in over 0.45
            // s, so index 6 begins at 720 ms.
            float t = Anim.easeOutCubic(Anim.progress(
                    opened + 450_000_000L + b.index() * 45_000_000L, 0.45f));
            // Buttons whose reveal hasn't started are skipped and not drawn.
            if (t <= 0f) continue;
            Render2D.setGlobalAlpha(t);
            // The drawn y slides up 10 pixels into place, while hover and click tests use the
            // resting b.y().
            float y = b.y() + (1f - t) * 10f;
            boolean hv = Render2D.inside(mx, my, b.x(), b.y(), b.w(), b.h());
            // h comes from the label's Anim updated toward 1 or 0 and blends colours, the glow,
            // the rim and a 1.5-pixel nudge.
            float h = hover.computeIfAbsent(b.label(), k -> new Anim(0f, 16f)).update(hv ? 1f : 0f);

            if (b.accent()) {
                // Hero button — brand gradient, glow shadow, thin bright rim.
                Render2D.setAdditive(true);
                // With h, the glow radius grows from 10 to 14 and its alpha from 70 to 130.
                Render2D.shadow(b.x(), y, b.w(), b.h(), 10f + 4f * h,
                        ColorUtil.withAlpha(accent, (int) (70f + 60f * h)));
                Render2D.setAdditive(false);
                Render2D.roundedGradient(b.x() - 1f, y - 1f, b.w() + 2f, b.h() + 2f, 7f,
                        ColorUtil.brighten(accent, 0.25f), 0xFF38E1FF);
                Render2D.roundedGradient(b.x(), y, b.w(), b.h(), 6f,
                        ColorUtil.lerp(accent, ColorUtil.brighten(accent, 0.15f), h),
                        ColorUtil.darken(accent, 0.3f));
            } else {
                // Standard button — glass fill with an accent rim on hover.
                Render2D.roundedRect(b.x() - 1f, y - 1f, b.w() + 2f, b.h() + 2f, 7f,
                        ColorUtil.lerp(0x30FFFFFF, accent, h));
                Render2D.roundedRect(b.x(), y, b.w(), b.h(), 6f,
                        ColorUtil.lerp(0xD8100A20, 0xE8221545, h));
            }

            // Label: tight tracked caps, icon + text as one optically-centred group.
            RiftFont f = Fonts.DISPLAY_LABEL;
            String label = b.label().toUpperCase(Locale.ROOT);
            float tracking = 0.6f;
            int col = b.accent() ? 0xFFFFFFFF
                    : ColorUtil.lerp(0xFFD9CFF2, 0xFFFFFFFF, h);
            // The icon width plus its 6-pixel gap is included so the icon and label centre as one
            // group.
            float textW = f.widthSpaced(label, tracking)
                    + (b.icon().isEmpty() ? 0f : Fonts.ICON.width(b.icon()) + 6f);
            float tx = b.x() + b.w() / 2f - textW / 2f + h * 1.5f
                    + f.opticalOffset(); // hover nudge + cap-box correction
            if (!b.icon().isEmpty()) {
                Fonts.ICON.draw(b.icon(), tx,
                        y + (b.h() - Fonts.ICON.height()) / 2f,
                        b.accent() ? 0xFFFFFFFF
                                : ColorUtil.lerp(0xFF7A6C9E, accent, h));
                tx += Fonts.ICON.width(b.icon()) + 6f;
            }
            f.drawSpaced(label, tx, f.capCenterY(y + b.h() / 2f), tracking, col, false);
        }
        Render2D.setGlobalAlpha(1f);

        // ---- Status info bottom-left, copyright bottom-right.
        if (modCount < 0) {
            modCount = FabricLoader.getInstance().getAllMods().size();
        }
        // Rebuilt every frame from the cached mod count and the version from
        // class_155.method_16673().method_48019().
        String left = "Minecraft " + class_155.method_16673().method_48019()
                + "  ·  Fabric  ·  Rift Client 1.0.0  ·  " + modCount + " mods loaded";
        Fonts.SMALL.draw(left, 6f, vh - 12f, 0x99FFFFFF);
        Fonts.SMALL.drawRight("Copyright Mojang AB. Do not distribute!", vw - 6f, vh - 12f, 0x99FFFFFF);
    }

    @Override
    protected void mouseDown(float x, float y, int button) {
        // Only button 0 is handled.
        if (button != 0) return;
        // Scans in list order and stops at the first hit.
        for (Btn b : layout()) {
            if (Render2D.inside(x, y, b.x(), b.y(), b.w(), b.h())) {
                // The click sound is played before the action runs.
                mc.method_1483().method_4873(
                        class_1109.method_47978(class_3417.field_15015, 1f));
                b.action().run();
                return;
            }
        }
    }

    /**
     * Keys are ignored on this screen.
     */
    @Override
    protected void keyDown(char c, int key) {
    }
}
