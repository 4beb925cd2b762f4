/*
 * Draws the main menu: the animated background, a fading "RIFT" wordmark with glow and a periodic
 * glint, a "CLIENT" subtitle, a staggered column of buttons, and a footer. The button list is
 * rebuilt from the current vw/vh each frame and again on every click, so drawing and hit-testing
 * always use the same geometry. All fade-ins are timed from openedAtNanos() in RiftScreen.
 * Per-button hover animations live in a map keyed by label and persist across frames.
 */
package dev.rift.client.ui.screen;

import dev.rift.client.ui.render.Anim;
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

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiLanguage;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.gui.GuiOptions;
import net.minecraft.client.gui.GuiSelectWorld;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.client.GuiModList;
import net.minecraftforge.fml.common.Loader;

/** Main menu drawn over the animated Rift background. */
public class RiftMainMenu extends RiftScreen {

    /**
     * One laid-out button. index sets its fade-in delay, so buttons sharing an index appear
     * together.
     */
    private static final class Btn {
        final float x; final float y; final float w; final float h;
        final String icon; final String label; final boolean accent;
        final Runnable action;
        final int index;
        Btn(float x, float y, float w, float h, String icon, String label,
            boolean accent, int index, Runnable action) {
            this.x = x; this.y = y; this.w = w; this.h = h;
            this.icon = icon; this.label = label; this.accent = accent;
            this.index = index; this.action = action;
        }
    }

    /**
     * Keyed by label, so two buttons with the same label would share one hover animation.
     */
    private final Map<String, Anim> hover = new HashMap<>();
    /**
     * -1 means not yet counted; the count is taken once, on the first render.
     */
    private int modCount = -1;

    /**
     * The parent is null, which is why keyDown below swallows Escape instead of closing to it.
     */
    public RiftMainMenu() { super(null); }

    @Override
    protected float openSeconds() { return 0.6F; }

    @Override
    public void func_73866_w_() {
        // Read before super, because super sets openedAt on its first run; afterwards it is never
        // 0 again, so later re-inits such as resizes skip the intro.
        boolean first = openedAtNanos() == 0L;
        super.func_73866_w_();
        // play the intro only the first time this menu opens
        if (first) {
            RiftBackground.playIntro();
        }
    }

    public void replayIntro() {
        // Resetting openedAt restarts the logo fade and the button stagger, since both are timed
        // from it.
        restartOpenAnimation();
        RiftBackground.playIntro();
    }

    // Accented LOGO-font wordmark; buttons sit below it.
    private float buttonTop() {
        // Takes the lower of two positions, so buttons never overlap the wordmark on short
        // screens. Example: vh=300 gives 132; logoY 51 plus capHeight 30 plus 42 gives 123; the
        // result is 132.
        return Math.max(vh * 0.44F, logoY() + Fonts.LOGO.capHeight() + 42.0F);
    }

    private float logoY() {
        return vh * 0.17F;
    }

    /**
     * Rows are h+gap=28 units apart and centred on vw, so the layout must be recomputed whenever
     * vw or vh changes.
     */
    private List<Btn> layout() {
        List<Btn> btns = new ArrayList<>();
        float w = 204.0F;
        float h = 22.0F;
        float gap = 6.0F;

        float x = vw / 2.0F - w / 2.0F;
        float y = buttonTop();
        btns.add(new Btn(x, y, w, h, "\u2691", "Singleplayer", false, 0, () ->
                field_146297_k.func_147108_a(new GuiSelectWorld(this))));
        y += h + gap;

        btns.add(new Btn(x, y, w, h, "\u2637", "Multiplayer", false, 1, () ->
                field_146297_k.func_147108_a(new GuiMultiplayer(this))));
        y += h + gap;

        // Two half-width buttons plus one gap fill exactly w: (204-6)/2 = 99 each, the second at
        // x+105.
        float half = (w - gap) / 2.0F;
        btns.add(new Btn(x, y, half, h, "\u2726", "Rift Client", true, 2, () ->
                field_146297_k.func_147108_a(new ClientMenuScreen(this))));
        btns.add(new Btn(x + half + gap, y, half, h, "\u2605", "Item Shop", true, 2, () ->
                field_146297_k.func_147108_a(new ItemShopScreen(this))));
        y += h + gap;

        // Three thirds plus two gaps fill w: (204-12)/3 = 64, placed at x, x+70 and x+140.
        float third = (w - gap * 2.0F) / 3.0F;
        btns.add(new Btn(x, y, third, h, "", "Options", false, 3, () ->
                field_146297_k.func_147108_a(new GuiOptions(this, field_146297_k.field_71474_y))));
        btns.add(new Btn(x + third + gap, y, third, h, "", "Mods", false, 4, () ->
                field_146297_k.func_147108_a(new GuiModList(this))));
        btns.add(new Btn(x + (third + gap) * 2.0F, y, third, h, "", "Language", false, 5, () ->
                field_146297_k.func_147108_a(new GuiLanguage(this, field_146297_k.field_71474_y,
                        field_146297_k.func_135016_M()))));
        y += h + gap;

        btns.add(new Btn(x, y, w, h, "\u2715", "Quit Game", false, 6, field_146297_k::func_71400_g));
        return btns;
    }

    @Override
    protected void render(float partialTicks) {
        RiftBackground.draw(vw, vh, mx, my);
        long opened = openedAtNanos();
        // wordmark: gradient fill, glow behind it and an occasional idle glint
        float logoT = Anim.easeOutCubic(Anim.progress(opened + 300_000_000L, 0.6F));
        Render2D.setGlobalAlpha(logoT);
        RiftFont logo = Fonts.LOGO;
        float capH = logo.capHeight();
        // At logoT=0 the wordmark sits 8 units higher and slides down into place as it fades in.
        float wordY = logoY() + (1.0F - logoT) * -8.0F;
        // Moves the draw y up by the ascent-minus-cap-height gap, so the capitals start at wordY.
        float capTop = wordY - (logo.ascent() - capH);
        float logoW = logo.width("RIFT");
        float logoX = vw / 2.0F - logoW / 2.0F + logo.opticalOffset();
        float capMid = wordY + capH / 2.0F;
        // wide halo slightly below the centre, then an additive core on the centre
        Render2D.glow(vw / 2.0F, capMid + capH * 0.20F, logoW * 1.45F, 0xB0050210);
        Render2D.setAdditive(true);
        Render2D.glow(vw / 2.0F, capMid, logoW * 1.35F, 0x487C3AED);
        Render2D.setAdditive(false);
        // hard shadow under the wordmark
        logo.drawGradient("RIFT", logoX + 1.5F, capTop + 2.0F,
                0xA0000000, 0xA0000000);
        logo.drawGradient("RIFT", logoX, capTop, 0xFFD8B4FE, 0xFF38E1FF);
        // idle glint: a bright sliver sweeps the wordmark every 5s
        float glint = (float) ((System.nanoTime() / 1_000_000_000D + 1.5D) % 5.0D) / 1.1F;
        if (glint < 1.0F && Anim.enabled()) {
            // sin(glint*pi) is 0 at both ends of the sweep, so the glint fades in and out instead
            // of popping.
            float k = (float) Math.sin(glint * Math.PI);
            // The sliver travels from 20 units left of the wordmark to 20 units past its right
            // edge.
            float gx = logoX - 20.0F + (logoW + 40.0F) * glint;
            Render2D.pushScissor(gx - 9.0F, capTop, 18.0F, logo.height());
            Render2D.setAdditive(true);
            logo.draw("RIFT", logoX, capTop, ColorUtil.withAlpha(0xFFFFFF, (int) (150.0F * k)));
            Render2D.setAdditive(false);
            Render2D.popScissor();
        }
        // spaced "CLIENT" line under the wordmark, bookended by two hairlines
        RiftFont sf = Fonts.DISPLAY_LABEL;
        String sub = "CLIENT";
        float tracking = 4.5F;
        float subW = sf.widthSpaced(sub, tracking);
        float subRowTop = wordY + capH + 7.0F;
        float subX = vw / 2.0F - subW / 2.0F + sf.opticalOffset();
        float subMid = subRowTop + sf.capHeight() / 2.0F;
        float hairY = subMid - 0.5F;
        // The left hairline brightens toward the text and the right one fades away from it.
        Render2D.gradientH(subX - 30.0F, hairY, 22.0F, 1.0F, 0x00C084FC, 0xCCC084FC);
        Render2D.gradientH(subX + subW + 8.0F, hairY, 22.0F, 1.0F, 0xCC38E1FF, 0x0038E1FF);
        sf.drawSpaced(sub, subX, subRowTop - (sf.ascent() - sf.capHeight()),
                tracking, 0xFFEDE6FF, true);

        // Reset so the logo's fade does not dim the buttons.
        Render2D.setGlobalAlpha(1.0F);

        int accent = Theme.accent();
        for (Btn b : layout()) {
            // Button n starts 0.45s+n*45ms after opening and eases in over 0.45s. Example: index 6
            // starts at 0.72s and finishes at 1.17s.
            float ba = Anim.easeOutCubic(Anim.progress(opened + 450_000_000L + b.index * 45_000_000L, 0.45F));
            // Buttons whose start time has not yet arrived are not drawn at all.
            if (ba <= 0.0F) {
                continue;
            }
            Render2D.setGlobalAlpha(ba);
            float by = b.y + (1.0F - ba) * 10.0F;
            // The hit test uses the final b.y rather than the sliding by, so hover matches the
            // area mouseDown clicks.
            boolean hv = Render2D.inside(mx, my, b.x, b.y, b.w, b.h);
            Anim a = hover.get(b.label);
            if (a == null) {
                a = new Anim(0.0F, 16.0F);
                hover.put(b.label, a);
            }
            // The animation is fed 1 while the cursor is inside and 0 otherwise; the returned h
            // drives every hover effect below.
            float h = a.update(hv ? 1 : 0);

            if (b.accent) {
                Render2D.setAdditive(true);
                Render2D.shadow(b.x, by, b.w, b.h, 10.0F + 4.0F * h, ColorUtil.withAlpha(accent, (int) (70.0F + 60.0F * h)));
                Render2D.setAdditive(false);
                // glowing border then filled core
                Render2D.roundedGradient(b.x - 1, by - 1, b.w + 2, b.h + 2, 7.0F,
                        ColorUtil.brighten(accent, 0.25F), 0xFF38E1FF);
                Render2D.roundedGradient(b.x, by, b.w, b.h, 6.0F,
                        ColorUtil.lerp(accent, ColorUtil.brighten(accent, 0.15F), h),
                        ColorUtil.darken(accent, 0.3F));
            } else {
                Render2D.roundedRect(b.x - 1, by - 1, b.w + 2, b.h + 2, 7.0F,
                        ColorUtil.lerp(0x30FFFFFF, accent, h));
                Render2D.roundedRect(b.x, by, b.w, b.h, 6.0F,
                        ColorUtil.lerp(0xD8100A20, 0xE8221545, h));
            }

            // Accent fills keep a white label; others brighten on hover.
            RiftFont f = Fonts.DISPLAY_LABEL;
            String label = b.label.toUpperCase(Locale.ROOT);
            float labelSpacing = 0.6F;
            int col = b.accent ? 0xFFFFFFFF : ColorUtil.lerp(0xFFD9CFF2, 0xFFFFFFFF, h);
            // The centred width includes the icon and its 6-unit gap, so icon and label are
            // centred together.
            float tw = f.widthSpaced(label, labelSpacing) + (b.icon.isEmpty() ? 0 : Fonts.ICON.width(b.icon) + 6.0F);
            // The content nudges up to 1.5 units right on hover.
            float cx = b.x + b.w / 2.0F - tw / 2.0F + h * 1.5F + f.opticalOffset();
            if (!b.icon.isEmpty()) {
                Fonts.ICON.draw(b.icon, cx, by + (b.h - Fonts.ICON.height()) / 2.0F,
                        b.accent ? 0xFFFFFFFF : ColorUtil.lerp(0xFF7A6C9E, accent, h));
                cx += Fonts.ICON.width(b.icon) + 6.0F;
            }
            f.drawSpaced(label, cx, f.capCenterY(by + b.h / 2.0F), labelSpacing, col, false);
        }

        // bottom bar
        Render2D.setGlobalAlpha(1.0F);
        // Computed lazily and cached for the life of this menu.
        if (modCount < 0) {
            modCount = Loader.instance().getActiveModList().size();
        }
        String left = "Minecraft 1.8.9  \u00b7  Forge  \u00b7  Rift Client 1.0.0  \u00b7  " + modCount + " mods loaded";
        Fonts.SMALL.draw(left, 6.0F, vh - 12.0F, 0x99FFFFFF);
        Fonts.SMALL.drawRight("Copyright Mojang AB. Do not distribute!", vw - 6.0F, vh - 12.0F, 0x99FFFFFF);
    }

    @Override
    protected void mouseDown(float x, float y, int button) {
        // Only button 0 triggers actions.
        if (button != 0) {
            return;
        }
        for (Btn b : layout()) {
            // Tests the same fresh layout that render drew. The first match plays the press sound,
            // then runs its action and stops.
            if (Render2D.inside(x, y, b.x, b.y, b.w, b.h)) {
                field_146297_k.func_147118_V().func_147682_a(
                        PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0F));
                b.action.run();
                return;
            }
        }
    }

    /**
     * Overrides the base Escape-to-close, which would otherwise target the null parent.
     */
    @Override
    protected void keyDown(char c, int key) {
        // no escape on the main menu
    }
}
