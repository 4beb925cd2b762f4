/*
 * Draws a scrollable column of setting rows, each with a control that fits its setting type, and
 * turns mouse and key input into changes on those settings. Each render call rebuilds the visible
 * list from the supplier, draws only rows inside the viewport and records a Hit rectangle for
 * every clickable area. mouseDown later checks those rectangles, so clicks always use the layout
 * of the last frame drawn. Slider and colour drags, the open colour picker, the focused text or
 * hex field and the keybind being captured are shared state. Render, mouse and key calls all read
 * and change that state.
 */
package dev.rift.client.ui.widget;

import dev.rift.client.setting.ActionSetting;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.ColorSetting;
import dev.rift.client.setting.CustomSetting;
import dev.rift.client.setting.InfoSetting;
import dev.rift.client.setting.KeybindSetting;
import dev.rift.client.setting.ModeSetting;
import dev.rift.client.setting.NumberSetting;
import dev.rift.client.setting.Setting;
import dev.rift.client.setting.TextSetting;
import dev.rift.client.ui.render.Anim;
import dev.rift.client.ui.render.Fonts;
import dev.rift.client.ui.render.Render2D;
import dev.rift.client.ui.render.RiftFont;
import dev.rift.client.ui.render.Theme;
import dev.rift.client.util.ColorUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ChatAllowedCharacters;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Owns no settings; every row reads and writes the Setting objects that the supplier returns, and
 * it reads that list again on every frame.
 */
public class SettingsList {

    /**
     * Swatch colours offered below the colour picker; only their RGB part is applied.
     */
    private static final int[] PRESETS = {
            0xFFFFFFFF, 0xFF000000, 0xFFA855F7, 0xFFE040FB, 0xFF5B6CFF,
            0xFF38E1FF, 0xFF4ADE80, 0xFFFACC15, 0xFFFB923C, 0xFFF43F5E
    };
    /**
     * Extra height added to a colour row while its picker is open, so the rows below move down to
     * make room for it.
     */
    private static final float PICKER_H = 84f;

    /**
     * Called on every render, so settings added or hidden between frames show up on the next
     * frame.
     */
    private final Supplier<List<Setting<?>>> source;

    /**
     * Receives the press position and button; most handlers ignore all three.
     */
    private interface Click { void run(float mx, float my, int button); }

    /**
     * A clickable rectangle saved during render. field is set only for text and hex inputs, so
     * clicking the field already being edited does not commit it first.
     */
    private static final class Hit {
        final float x, y, w, h; final Click click; final Setting<?> field;
        Hit(float x, float y, float w, float h, Click click) { this(x, y, w, h, click, null); }
        Hit(float x, float y, float w, float h, Click click, Setting<?> field) {
            this.x = x; this.y = y; this.w = w; this.h = h; this.click = click; this.field = field;
        }
    }

    /**
     * Cleared at the start of each render and filled in draw order; later entries sit on top and
     * win clicks.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Per-setting animations created on first use and keyed by the setting object: row hover, mode
     * highlight slide, switch knob and chroma switch.
     */
    private final Map<Setting<?>, Anim> anims = new HashMap<>();
    private final Map<Setting<?>, Anim> slideAnims = new HashMap<>();
    private final Map<Setting<?>, Anim> switchAnims = new HashMap<>();
    private final Map<Setting<?>, Anim> chromaAnims = new HashMap<>();

    /**
     * Viewport rectangle in screen units, set by setBounds before render.
     */
    private float x, y, w, h;
    /**
     * Scroll offset being aimed for; clamped on the next render, so scroll() may push it out of
     * range for a moment.
     */
    private float scrollTarget;
    /**
     * Smoothed scroll offset that moves toward scrollTarget each frame; snap jumps to a value at
     * once.
     */
    private final Anim scroll = new Anim(0f, 20f);
    /**
     * Total height of all visible rows and gaps, taken from the previous render and used to clamp
     * scrolling at the start of the next one.
     */
    private float contentH;

    /**
     * Slider being dragged, together with the track position and width saved when the drag began.
     */
    private NumberSetting dragging;
    private float dragTrackX, dragTrackW;
    /**
     * Latest snapped drag value; applied only on release when the setting commits on release.
     */
    private double dragValue;

    /**
     * The ColorSetting whose picker is open; only one picker is open at a time.
     */
    private ColorSetting openColor;
    /**
     * Picker hue, saturation and brightness, each from 0 to 1, plus pickAlpha from 0 to 255.
     */
    private final float[] hsb = new float[3];
    private int pickAlpha;
    /**
     * 0 when no picker drag is active; 1 is the saturation/brightness square, 2 the hue bar, 3 the
     * alpha bar.
     */
    private int colorDrag;
    private float svX, svY, hueY;
    private static final float SV_W = 120f, SV_H = 64f;

    /**
     * Setting that owns the keyboard text buffer; either a TextSetting or a ColorSetting's hex
     * field.
     */
    private Setting<?> editing;
    /**
     * Replaced with a new builder whenever editing starts or stops.
     */
    private StringBuilder buffer = new StringBuilder();

    /**
     * Keybind waiting for the next key or extra mouse button; listeningSince is when it began
     * waiting.
     */
    private KeybindSetting listening;
    private long listeningSince;

    /**
     * Action button that was last clicked; it reads "Done" for 1500 ms after flashTime.
     */
    private ActionSetting flashed;
    private long flashTime;

    public SettingsList(Supplier<List<Setting<?>>> source) {
        this.source = source;
    }

    public void setBounds(float x, float y, float w, float h) {
        this.x = x; this.y = y; this.w = w; this.h = h;
    }

    /**
     * Also closes any open picker, focused field or keybind capture, but keeps a slider drag
     * running; closePopups releases that too.
     */
    public void resetScroll() {
        scrollTarget = 0f;
        scroll.snap(0f);
        openColor = null;
        stopEditing();
        listening = null;
    }

    /**
     * True while keystrokes go to a text field, hex field or keybind capture; the caller can use
     * it to keep keys from other handlers.
     */
    public boolean isCapturingKeyboard() {
        return editing != null || listening != null;
    }

    /**
     * Drops an edit without committing the buffer, but release still applies a commit-on-release
     * slider value.
     */
    public void closePopups() {
        openColor = null;
        stopEditing();
        listening = null;
        release();
    }

    /**
     * Looks up the animation for a setting, creating it with initial the first time, so a switch
     * that starts on does not slide in from off.
     */
    private static Anim anim(Map<Setting<?>, Anim> map, Setting<?> s, float initial, float speed) {
        Anim a = map.get(s);
        if (a == null) {
            a = new Anim(initial, speed);
            map.put(s, a);
        }
        return a;
    }

    /**
     * Draw order matters: drags are updated before rows are drawn, so sliders and the picker show
     * this frame's mouse position.
     */
    public void render(float mx, float my) {
        hits.clear();

        // Hidden settings take no space and get no hits.
        List<Setting<?>> list = new ArrayList<>();
        for (Setting<?> s : source.get()) if (s.isVisible()) list.add(s);

        // Clamping uses the previous frame's contentH; for example, with content 400 tall and a
        // viewport 250 tall, scrollTarget stays between 0 and 150.
        float maxScroll = Math.max(0, contentH - h);
        scrollTarget = Math.max(0, Math.min(maxScroll, scrollTarget));
        float sc = scroll.update(scrollTarget);

        updateDrags(mx, my);

        // Rows are clipped to the viewport, while hits are recorded for every row that overlaps
        // it, including ones clipped at the edge.
        Render2D.pushScissor(x, y, w, h);
        float ry = y - sc;
        // When the mouse is outside the viewport, -1 is passed as its position, so rows draw no
        // hover state.
        boolean inside = Render2D.inside(mx, my, x, y, w, h);
        for (Setting<?> s : list) {
            float rh = rowHeight(s);
            // Rows fully outside the viewport are skipped and add no Hit, so they cannot be
            // clicked until scrolled into view.
            if (ry + rh >= y && ry <= y + h) {
                drawRow(s, x, ry, w - 6, rh, inside ? mx : -1f, inside ? my : -1f);
            }
            // Each row is followed by a 6-unit gap.
            ry += rh + 6;
        }
        // Undoes the start offset and the last gap: with rows 30 and 41 tall this gives 30+6+41 =
        // 77. An empty list gives -6, which still clamps scrolling to 0.
        contentH = ry + sc - y - 6;
        Render2D.popScissor();

        // The scrollbar shows only when content is taller than the viewport.
        if (contentH > h) {
            // Thumb size is the visible fraction of the track with a minimum of 20; for example
            // h=200, contentH=400 gives 100, and at scroll 100 of 200 the thumb sits 50 units
            // down.
            float barH = Math.max(20f, h * h / contentH);
            float barY = y + (h - barH) * (sc / Math.max(1f, contentH - h));
            Render2D.roundedRect(x + w - 3, y, 3, h, 1.5f, 0x22FFFFFF);
            Render2D.roundedRect(x + w - 3, barY, 3, barH, 1.5f, ColorUtil.withAlpha(Theme.accent(), 170));
        }
    }

    /**
     * Never more than two lines: when wrapping gives three or more, the third is added to the
     * second and cut to the width, and any later lines are dropped.
     */
    private List<String> descLines(Setting<?> s, float width) {
        String d = s.getDescription();
        if (d.isEmpty()) return new ArrayList<>();
        List<String> lines = Fonts.SMALL.wrap(d, width);
        if (lines.size() > 2) {
            List<String> two = new ArrayList<>(lines.subList(0, 2));
            two.set(1, Fonts.SMALL.trimToWidth(two.get(1) + " " + lines.get(2), width));
            return two;
        }
        return lines;
    }

    /**
     * Width kept free for each type's control; the rest of the row goes to name and description
     * text, and 0 means no control.
     */
    private float controlWidth(Setting<?> s) {
        if (s instanceof BooleanSetting) return 26;
        if (s instanceof NumberSetting) return 170;
        if (s instanceof ModeSetting) {
            if (((ModeSetting) s).useCycler()) return 124;
            float seg = segmentedWidth((ModeSetting) s);
            // A segmented mode control is used only while all option pills fit in 200 units;
            // otherwise the 124-wide cycler is used, matching the choice in drawMode.
            return seg <= 200 ? seg : 124;
        }
        if (s instanceof ColorSetting) return 90;
        if (s instanceof TextSetting) return 130;
        if (s instanceof KeybindSetting) return 86;
        if (s instanceof ActionSetting) return Fonts.BODY_MEDIUM.width(((ActionSetting) s).getButtonLabel()) + 24;
        return 0;
    }

    /**
     * Must match the layout in drawRow; both use the same text width of w - 6 - 30 - controlWidth.
     */
    private float rowHeight(Setting<?> s) {
        // A header, 10 per line and a bottom margin; three lines give 22+30+6 = 58.
        if (s instanceof InfoSetting) return 22 + ((InfoSetting) s).lines().size() * 10 + 6;
        if (s instanceof CustomSetting) return ((CustomSetting) s).height(w - 6);
        float textW = w - 6 - 30 - controlWidth(s);
        int lines = descLines(s, textW).size();
        // At least 30; descriptions add 9 per line, so two lines give 18+18+5 = 41.
        float base = Math.max(30, 18 + lines * 9 + 5);
        // An open picker adds space under the control row, which is why drawRow passes topH rather
        // than rh to the picker.
        if (s == openColor) base += PICKER_H;
        return base;
    }

    /**
     * Draws the row background, name, description and control, and adds the Hit rectangles for
     * this row.
     */
    private void drawRow(Setting<?> s, float rx, float ry, float rw, float rh, float mx, float my) {
        // A custom setting draws itself and registers click areas through the callback; their
        // actions ignore the press position and button.
        if (s instanceof CustomSetting) {
            ((CustomSetting) s).render(rx, ry, rw, mx, my, (hx, hy, hw, hh, action) ->
                    hits.add(new Hit(hx, hy, hw, hh, (cx, cyy, btn) -> action.run())));
            return;
        }
        // Hover uses the full row height, including an open picker area.
        boolean hover = Render2D.inside(mx, my, rx, ry, rw, rh);
        float hv = anim(anims, s, 0f, 16f).update(hover ? 1f : 0f);
        Render2D.roundedRect(rx, ry, rw, rh, 5, ColorUtil.lerp(Theme.CARD, Theme.CARD_HOVER, hv));

        if (s instanceof InfoSetting) {
            Fonts.BODY_MEDIUM.draw(s.getName(), rx + 10, ry + 7, Theme.TEXT);
            float ly = ry + 21;
            for (String line : ((InfoSetting) s).lines()) {
                Fonts.SMALL.draw(line, rx + 10, ly, line.startsWith("Tip") ? 0xFFFBBF24 : Theme.TEXT_DIM);
                ly += 10;
            }
            return;
        }

        // topH is the height of the control strip alone and is how the control is centred when a
        // picker is open below it.
        float cw = controlWidth(s);
        float textW = rw - 30 - cw;
        // Same formula as rowHeight, but without the picker height.
        float topH = Math.max(30, 18 + descLines(s, textW).size() * 9 + 5);

        Fonts.BODY_MEDIUM.draw(Fonts.BODY_MEDIUM.trimToWidth(s.getName(), textW), rx + 10, ry + 6, Theme.TEXT);
        float dy = ry + 17;
        for (String line : descLines(s, textW)) {
            Fonts.SMALL.draw(line, rx + 10, dy, Theme.TEXT_MUTED);
            dy += 9;
        }

        // Controls are laid out from the right edge inward, 10 units in from it.
        float right = rx + rw - 10;
        float cy = ry + topH / 2;

        if (s instanceof BooleanSetting) {
            BooleanSetting b = (BooleanSetting) s;
            // The whole top strip of the row toggles the boolean, not only the switch.
            drawSwitch(right - 26, cy - 7, b.isOn(), anim(switchAnims, s, b.isOn() ? 1f : 0f, 18f).update(b.isOn() ? 1f : 0f));
            hits.add(new Hit(rx, ry, rw, topH, (cx, cyy, btn) -> b.toggle()));
        } else if (s instanceof NumberSetting) {
            drawSlider((NumberSetting) s, right - 112, cy, 112, mx, my);
        } else if (s instanceof ModeSetting) {
            drawMode((ModeSetting) s, right, cy, mx, my);
        } else if (s instanceof ColorSetting) {
            ColorSetting c = (ColorSetting) s;
            drawColorButton(c, right, cy);
            // This row Hit covers only the top strip; picker hits are added after it and lie below
            // it.
            hits.add(new Hit(rx, ry, rw, topH, (cx, cyy, btn) -> toggleColor(c)));
            // The picker is drawn inside the same row, just below the control strip.
            if (openColor == c) drawPicker(c, rx + 10, ry + topH, rw - 20, mx, my);
        } else if (s instanceof TextSetting) {
            drawTextField((TextSetting) s, right - 130, cy - 8, 130, 16);
        } else if (s instanceof KeybindSetting) {
            drawKeybind((KeybindSetting) s, right - 86, cy - 8, 86, 16, mx, my);
        } else if (s instanceof ActionSetting) {
            ActionSetting a = (ActionSetting) s;
            // The row does not redraw itself for this timer; the label changes back on the first
            // render after 1500 ms.
            boolean done = flashed == a && System.currentTimeMillis() - flashTime < 1500;
            String label = done ? "Done \u2713" : a.getButtonLabel();
            // The button widens when "Done" is wider than the normal label; the hit uses this
            // width.
            float bw = Math.max(cw, Fonts.BODY_MEDIUM.width(label) + 24);
            float bx = right - bw;
            boolean bh = Render2D.inside(mx, my, bx, cy - 9, bw, 18);
            Render2D.roundedRect(bx, cy - 9, bw, 18, 4, bh ? Theme.accent() : ColorUtil.withAlpha(Theme.accent(), 200));
            Fonts.BODY_MEDIUM.drawCentered(label, bx + bw / 2f, cy - 5, 0xFFFFFFFF);
            // run comes before the flash state is set, so the confirmation shows whether or not
            // the action changed anything.
            hits.add(new Hit(bx, cy - 9, bw, 18, (cx, cyy, btn) -> {
                a.run();
                flashed = a;
                flashTime = System.currentTimeMillis();
            }));
        }
    }

    /**
     * t is the animated position from 0 (off) to 1 (on); the on flag is not used in drawing.
     */
    public static void drawSwitch(float sx, float sy, boolean on, float t) {
        int track = ColorUtil.lerp(0xFF2C2049, Theme.accent(), t);
        Render2D.roundedRect(sx, sy, 26, 14, 7, track);
        // The knob centre moves from sx+7 to sx+19 as t goes from 0 to 1.
        float kx = sx + 7 + t * 12;
        Render2D.circle(kx, sy + 7, 5, 0xFFFFFFFF);
    }

    /**
     * Draws the track, fill, knob and value label, and adds a Hit that starts a drag.
     */
    private void drawSlider(NumberSetting n, float tx, float cy, float tw, float mx, float my) {
        // During a commit-on-release drag the setting itself still holds the old value, so the
        // pending drag value is shown.
        double v = (dragging == n && n.isCommitOnRelease()) ? dragValue : n.get();
        // Position along the track from 0 to 1; with min 0, max 10 and value 2.5, t is 0.25 and
        // the knob sits 28 units into a 112-unit track.
        float t = (float) ((v - n.getMin()) / (n.getMax() - n.getMin()));
        t = Math.max(0f, Math.min(1f, t));
        // Stays highlighted during a drag even when the mouse leaves the track.
        boolean hover = Render2D.inside(mx, my, tx - 6, cy - 8, tw + 12, 16) || dragging == n;

        Render2D.roundedRect(tx, cy - 2, tw, 4, 2, 0xFF2C2049);
        Render2D.roundedGradient(tx, cy - 2, Math.max(4, tw * t), 4, 2, Theme.accent(), Theme.accent());
        float kx = tx + tw * t;
        if (hover) Render2D.glow(kx, cy, 10, ColorUtil.withAlpha(Theme.accent(), 90));
        Render2D.circle(kx, cy, hover ? 5.5f : 5f, 0xFFFFFFFF);
        Render2D.circle(kx, cy, 2.5f, Theme.accent());

        String label = n.display(v);
        Fonts.BODY_MEDIUM.drawRight(label, tx - 10, cy - 5, Theme.TEXT_DIM);

        // The Hit is 6 units wider on each side so the knob can be grabbed at either end.
        hits.add(new Hit(tx - 6, cy - 9, tw + 12, 18, (cx, cyy, btn) -> {
            dragging = n;
            dragTrackX = tx;
            dragTrackW = tw;
            dragValue = n.get();
            updateDrags(cx, cyy);
        }));
    }

    /**
     * Each option takes its text width plus 14 of padding, and 4 more is added for the border.
     */
    private float segmentedWidth(ModeSetting m) {
        float total = 0;
        for (String o : m.getModes()) total += Fonts.SMALL.width(o) + 14;
        return total + 4;
    }

    /**
     * Draws either the segmented pills or the two-arrow cycler, using the same rule as
     * controlWidth.
     */
    private void drawMode(ModeSetting m, float right, float cy, float mx, float my) {
        float seg = segmentedWidth(m);
        // Same test as controlWidth, so the space reserved and the control drawn always match.
        if (seg <= 200 && !m.useCycler()) {
            float sx = right - seg;
            Render2D.roundedRect(sx, cy - 9, seg, 18, 5, 0xFF0F0A1E);
            float ox = sx + 2;
            float selX = 0f, selW = 0f;
            List<String> modes = m.getModes();
            float[] xs = new float[modes.size()];
            float[] ws = new float[modes.size()];
            for (int i = 0; i < modes.size(); i++) {
                ws[i] = Fonts.SMALL.width(modes.get(i)) + 14;
                xs[i] = ox;
                if (i == m.index()) {
                    selX = ox;
                    selW = ws[i];
                }
                ox += ws[i];
            }

            // The highlight offset is kept relative to the control's left edge, so scrolling the
            // row does not start a slide; only a change of the selected option does.
            float animX = sx + anim(slideAnims, m, selX - sx, 18f).update(selX - sx);
            Render2D.roundedRect(animX, cy - 7, selW, 14, 4, Theme.accent());

            for (int i = 0; i < modes.size(); i++) {
                boolean sel = i == m.index();
                boolean hv = Render2D.inside(mx, my, xs[i], cy - 9, ws[i], 18);
                Fonts.SMALL.drawCentered(modes.get(i), xs[i] + ws[i] / 2f, cy - 4.5f, sel ? 0xFFFFFFFF : (hv ? Theme.TEXT : Theme.TEXT_DIM));
                String mode = modes.get(i);
                // mode is copied to a local so each lambda keeps its own option.
                hits.add(new Hit(xs[i], cy - 9, ws[i], 18, (cx, cyy, btn) -> m.set(mode)));
            }
        } else {
            // Cycler: clicking the left half steps back one option, clicking the right half steps
            // forward.
            float bw = 124, bx = right - bw;
            Render2D.roundedRect(bx, cy - 9, bw, 18, 5, 0xFF0F0A1E);
            boolean hl = Render2D.inside(mx, my, bx, cy - 9, 22, 18);
            boolean hr = Render2D.inside(mx, my, bx + bw - 22, cy - 9, 22, 18);
            Fonts.TITLE.drawCentered("\u2039", bx + 10, cy - 7, hl ? Theme.accent() : Theme.TEXT_DIM);
            Fonts.TITLE.drawCentered("\u203a", bx + bw - 10, cy - 7, hr ? Theme.accent() : Theme.TEXT_DIM);
            Fonts.SMALL.drawCentered(Fonts.SMALL.trimToWidth(m.display(m.get()), bw - 40), bx + bw / 2f, cy - 4.5f, Theme.TEXT);
            hits.add(new Hit(bx, cy - 9, bw / 2f, 18, (cx, cyy, btn) -> m.cycle(-1)));
            hits.add(new Hit(bx + bw / 2f, cy - 9, bw / 2f, 18, (cx, cyy, btn) -> m.cycle(1)));
        }
    }

    /**
     * Draws a swatch over a checker pattern so alpha shows, plus the colour text and an arrow
     * showing whether the picker is open.
     */
    private void drawColorButton(ColorSetting c, float right, float cy) {
        float sw = 28, sx = right - sw;
        Render2D.roundedRect(sx - 1, cy - 8, sw + 2, 16, 4, Theme.BORDER_LIGHT);
        Render2D.pushScissor(sx, cy - 7, sw, 14);
        Render2D.checker(sx, cy - 7, sw, 14);
        // Chroma shows a sample of the moving colour at phases 0, 0.25 and 0.5 rather than the
        // stored value.
        if (c.isChroma()) {
            Render2D.gradientH(sx, cy - 7, sw / 2f, 14, c.getColor(0f), c.getColor(0.25f));
            Render2D.gradientH(sx + sw / 2f, cy - 7, sw / 2f, 14, c.getColor(0.25f), c.getColor(0.5f));
        } else {
            Render2D.rect(sx, cy - 7, sw, 14, c.get());
        }
        Render2D.popScissor();

        // Alpha is shown in the hex text only when the setting allows alpha and the colour is not
        // fully opaque.
        String hex = c.isChroma() ? "Chroma" : ColorUtil.toHex(c.get(), c.allowsAlpha() && c.getAlpha() != 255);
        Fonts.SMALL.drawRight(hex, sx - 7, cy - 4.5f, Theme.TEXT_DIM);
        Fonts.SMALL.draw(openColor == c ? "\u25b4" : "\u25be", right + 2, cy - 4.5f, Theme.TEXT_MUTED);
    }

    /**
     * Closing the picker also ends an edit of its hex field without applying it; opening it loads
     * the current colour into the picker.
     */
    private void toggleColor(ColorSetting c) {
        if (openColor == c) {
            openColor = null;
            if (editing == c) stopEditing();
        } else {
            openColor = c;
            syncPicker(c);
        }
    }

    /**
     * Copies the setting's colour into hsb and pickAlpha so the picker handles start where the
     * colour is.
     */
    private void syncPicker(ColorSetting c) {
        int v = c.get();
        float[] f = Color.RGBtoHSB(ColorUtil.red(v), ColorUtil.green(v), ColorUtil.blue(v), null);
        hsb[0] = f[0];
        hsb[1] = f[1];
        hsb[2] = f[2];
        pickAlpha = ColorUtil.alpha(v);
    }

    /**
     * HSB to RGB gives an opaque colour; its alpha is masked off and replaced with pickAlpha.
     */
    private int pickedColor() {
        int rgb = Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]) & 0xFFFFFF;
        return (pickAlpha << 24) | rgb;
    }

    /**
     * Draws the square, hue bar, optional alpha bar, chroma switch, hex field and preset swatches,
     * each with its own Hit.
     */
    private void drawPicker(ColorSetting c, float px, float py, float pw, float mx, float my) {
        float top = py + 2;

        // Saved here because updateDrags maps mouse positions with them; a picker drag uses the
        // position from the last frame drawn.
        svX = px;
        svY = top;
        int hue = Color.HSBtoRGB(hsb[0], 1f, 1f) | 0xFF000000;
        Render2D.gradientH(px, top, SV_W, SV_H, 0xFFFFFFFF, hue);
        Render2D.gradientV(px, top, SV_W, SV_H, 0x00000000, 0xFF000000);
        Render2D.outline(px, top, SV_W, SV_H, 1, 0x40FFFFFF);
        // Saturation runs left to right and brightness top to bottom, so hsb (0.5, 0.25) puts the
        // knob 60 across and 48 down.
        float kx = px + hsb[1] * SV_W;
        float ky = top + (1 - hsb[2]) * SV_H;
        Render2D.circle(kx, ky, 4, 0xFFFFFFFF);
        Render2D.circle(kx, ky, 2.5f, pickedColor() | 0xFF000000);
        // A press starts a drag and applies the press position at once.
        hits.add(new Hit(px, top, SV_W, SV_H, (cx, cyy, btn) -> {
            colorDrag = 1;
            updateDrags(cx, cyy);
        }));

        float hx = px + SV_W + 8;
        hueY = top;
        int[] stops = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
        // Six vertical gradients between the seven stops; the 0.5 extra height covers gaps between
        // them.
        float segH = SV_H / 6;
        for (int i = 0; i < 6; i++) Render2D.gradientV(hx, top + i * segH, 10, segH + 0.5f, stops[i], stops[i + 1]);
        Render2D.rect(hx - 1, top + hsb[0] * SV_H - 1, 12, 2, 0xFFFFFFFF);
        hits.add(new Hit(hx - 2, top, 14, SV_H, (cx, cyy, btn) -> {
            colorDrag = 2;
            updateDrags(cx, cyy);
        }));

        // Controls to the right of the bars start 18 further over when the alpha bar is shown.
        float ax = hx + 18;
        if (c.allowsAlpha()) {
            Render2D.checker(ax, top, 10, SV_H);
            int opaque = pickedColor() | 0xFF000000;
            // Fades from the opaque picked colour at the top to fully transparent at the bottom,
            // the same direction the drag uses.
            Render2D.gradientV(ax, top, 10, SV_H, opaque, opaque & 0xFFFFFF);
            Render2D.rect(ax - 1, top + (1 - pickAlpha / 255f) * SV_H - 1, 12, 2, 0xFFFFFFFF);
            hits.add(new Hit(ax - 2, top, 14, SV_H, (cx, cyy, btn) -> {
                colorDrag = 3;
                updateDrags(cx, cyy);
            }));
            ax += 18;
        }

        float cx = ax + 6;
        boolean chroma = c.isChroma();
        drawSwitch(cx, top, chroma, anim(chromaAnims, c, chroma ? 1f : 0f, 18f).update(chroma ? 1f : 0f));
        Fonts.SMALL.draw("Chroma (rainbow)", cx + 32, top + 3, Theme.TEXT_DIM);
        // The label beside the switch is also clickable; the hit is 110 wide.
        hits.add(new Hit(cx, top - 2, 110, 18, (x1, y1, b1) -> c.setChroma(!c.isChroma())));

        float hy = top + 22;
        Fonts.SMALL.draw("Hex", cx, hy + 4, Theme.TEXT_MUTED);
        boolean editingHex = editing == c;
        float fx = cx + 22, fw = 80;
        Render2D.roundedRect(fx, hy, fw, 15, 4, editingHex ? Theme.accent() : Theme.BORDER);
        Render2D.roundedRect(fx + 1, hy + 1, fw - 2, 13, 3, Theme.FIELD);
        // While editing, the buffer is shown; otherwise the stored colour, always including alpha
        // when the setting allows it.
        String text = editingHex ? buffer.toString() : ColorUtil.toHex(c.get(), c.allowsAlpha());
        float tw = Fonts.SMALL.draw(text, fx + 5, hy + 3.5f, Theme.TEXT);
        if (editingHex && (System.currentTimeMillis() / 500) % 2 == 0) {
            Render2D.rect(tw + 1, hy + 3, 1, 9, Theme.TEXT);
        }
        // The hit carries c as its field, so clicking the hex field while it is already focused
        // does not commit and restart the edit.
        hits.add(new Hit(fx, hy, fw, 15, (x1, y1, b1) -> startEditing(c, ColorUtil.toHex(c.get(), c.allowsAlpha())), c));

        float sy = hy + 22;
        float sx = cx;
        for (int preset : PRESETS) {
            // Swatches stop at the first one that would pass the picker's right edge, so narrow
            // rows show fewer presets.
            if (sx + 13 > px + pw) break;
            Render2D.roundedRect(sx, sy, 12, 12, 3, Theme.BORDER_LIGHT);
            Render2D.roundedRect(sx + 1, sy + 1, 10, 10, 2.5f, preset);
            int pc = preset;
            hits.add(new Hit(sx, sy, 12, 12, (x1, y1, b1) -> {
                // Keeps the setting's current alpha when alpha is allowed; otherwise the colour
                // becomes opaque. Chroma is turned off so the preset shows.
                int a = c.allowsAlpha() ? (c.getAlpha() << 24) : 0xFF000000;
                c.set(a | (pc & 0xFFFFFF));
                c.setChroma(false);
                syncPicker(c);
            }));
            sx += 15;
        }
    }

    /**
     * The box shows the accent border while focused; when empty and not focused it shows
     * "(empty)".
     */
    private void drawTextField(TextSetting t, float fx, float fy, float fw, float fh) {
        boolean focused = editing == t;
        Render2D.roundedRect(fx, fy, fw, fh, 4, focused ? Theme.accent() : Theme.BORDER);
        Render2D.roundedRect(fx + 1, fy + 1, fw - 2, fh - 2, 3, Theme.FIELD);
        String text = focused ? buffer.toString() : t.get();
        RiftFont f = Fonts.BODY;
        String shown = text;
        // Drop leading characters until the tail fits the field
        while (f.width(shown) > fw - 12 && shown.length() > 0) shown = shown.substring(1);
        // The x that draw returns is used as the cursor position, just after the last visible
        // character.
        float end = f.draw(shown, fx + 6, fy + (fh - f.height()) / 2, text.isEmpty() && !focused ? Theme.TEXT_MUTED : Theme.TEXT);
        if (text.isEmpty() && !focused) f.draw("(empty)", fx + 6, fy + (fh - f.height()) / 2, Theme.TEXT_MUTED);
        if (focused && (System.currentTimeMillis() / 500) % 2 == 0) {
            Render2D.rect(end + 1, fy + 3, 1, fh - 6, Theme.TEXT);
        }
        hits.add(new Hit(fx, fy, fw, fh, (cx, cyy, btn) -> startEditing(t, t.get()), t));
    }

    /**
     * The label reads "Press a key…" while this keybind is capturing input.
     */
    private void drawKeybind(KeybindSetting k, float bx, float by, float bw, float bh, float mx, float my) {
        boolean active = listening == k;
        boolean hover = Render2D.inside(mx, my, bx, by, bw, bh);
        Render2D.roundedRect(bx, by, bw, bh, 4, active ? Theme.accent() : hover ? Theme.BORDER_LIGHT : Theme.BORDER);
        Render2D.roundedRect(bx + 1, by + 1, bw - 2, bh - 2, 3, Theme.FIELD);
        String label = active ? "Press a key\u2026" : keyName(k.get());
        Fonts.SMALL.drawCentered(label, bx + bw / 2f, by + (bh - Fonts.SMALL.height()) / 2, active ? Theme.accent() : Theme.TEXT);
        // Starting capture ends any text edit without committing it.
        hits.add(new Hit(bx, by, bw, bh, (cx, cyy, btn) -> {
            stopEditing();
            listening = k;
            listeningSince = System.currentTimeMillis();
        }));
    }

    /**
     * Code 0 means unbound; other codes are named by GameSettings.func_74298_c.
     */
    public static String keyName(int code) {
        if (code == 0) return "None";
        return GameSettings.func_74298_c(code);
    }

    /**
     * Called from render every frame and from press hits, so drags follow the mouse without move
     * events.
     */
    private void updateDrags(float mx, float my) {
        // A drag also ends here when button 0 is found released, so a release that mouseUp never
        // saw still ends the drag.
        boolean down = Mouse.isButtonDown(0);
        if (dragging != null) {
            double t = (mx - dragTrackX) / dragTrackW;
            t = Math.max(0, Math.min(1, t));
            // Maps the mouse onto the saved track and snaps the value; with track x 100, width 112
            // and mouse at 156, t is 0.5, giving the midpoint before snap.
            double v = dragging.snap(dragging.getMin() + t * (dragging.getMax() - dragging.getMin()));
            dragValue = v;
            if (!dragging.isCommitOnRelease()) dragging.set(v);
            // release applies dragValue for commit-on-release sliders and also clears colorDrag.
            if (!down) release();
        }
        // A colour drag is ignored when the picker has been closed, but colorDrag is then left
        // unchanged.
        if (colorDrag != 0 && openColor != null) {
            if (colorDrag == 1) {
                hsb[1] = clamp01((mx - svX) / SV_W);
                hsb[2] = 1f - clamp01((my - svY) / SV_H);
            } else if (colorDrag == 2) {
                // Hue stays below 1 even at the bottom of the bar.
                hsb[0] = Math.min(0.999f, clamp01((my - hueY) / SV_H));
            } else if (colorDrag == 3) {
                // The alpha bar shares the top of the hue bar; a press 16 units down in a 64-tall
                // bar gives round(255 × 0.75) = 191.
                pickAlpha = Math.round(255f * (1f - clamp01((my - hueY) / SV_H)));
            }
            // Any picker drag switches chroma off so the chosen colour shows.
            if (openColor.isChroma()) openColor.setChroma(false);
            openColor.set(openColor.allowsAlpha() ? pickedColor() : (pickedColor() | 0xFF000000));
            // The setting is written on every frame of the drag, not only on release.
            if (!down) colorDrag = 0;
        }
    }

    private static float clamp01(float v) { return v < 0 ? 0 : (v > 1 ? 1 : v); }

    /**
     * Applies a pending commit-on-release value once, then clears both slider and colour drags.
     */
    private void release() {
        if (dragging != null && dragging.isCommitOnRelease()) dragging.set(dragValue);
        dragging = null;
        colorDrag = 0;
    }

    /**
     * Returns false only when the press is outside the viewport, so the caller can pass it on.
     */
    public boolean mouseDown(float mx, float my, int button) {
        // While capturing a keybind, buttons 2 and up are bound at once; button 2 is stored as
        // -98.
        if (listening != null) {
            if (button >= 2) {
                // Extra mouse buttons are stored as negative key codes
                listening.set(button - 100);
                listening = null;
                return true;
            }
            // Any other click more than 100 ms after capture began cancels it, then the click is
            // handled as normal.
            if (System.currentTimeMillis() - listeningSince > 100) listening = null;
        }

        // Clicking outside commits an open text or hex edit instead of dropping it.
        if (!Render2D.inside(mx, my, x, y, w, h)) {
            if (editing != null) commitEditing();
            return false;
        }

        // Non-left presses inside are consumed but do nothing.
        if (button != 0) return true;

        // Searched from the end so hits drawn later, on top, win overlapping clicks.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit hit = hits.get(i);
            if (Render2D.inside(mx, my, hit.x, hit.y, hit.w, hit.h)) {
                // Clicking a different control commits the current edit before that control's
                // action runs.
                if (editing != null && hit.field != editing) commitEditing();
                hit.click.run(mx, my, button);
                return true;
            }
        }
        // A click on empty space inside the list commits the edit.
        if (editing != null) commitEditing();
        return true;
    }

    public void mouseUp(float mx, float my, int button) {
        if (button == 0) release();
    }

    /**
     * Returns false outside the viewport; one step of dir moves 36 units, and a positive dir
     * scrolls toward the top.
     */
    public boolean scroll(float mx, float my, int dir) {
        if (!Render2D.inside(mx, my, x, y, w, h)) return false;
        // Not clamped here; the next render clamps it to the content range.
        scrollTarget -= dir * 36;
        return true;
    }

    /**
     * Starting the same field again keeps its buffer; a different field commits the previous one
     * first and ends any keybind capture.
     */
    private void startEditing(Setting<?> s, String initial) {
        if (editing == s) return;
        if (editing != null) commitEditing();
        listening = null;
        editing = s;
        // A null initial starts an empty buffer.
        buffer = new StringBuilder(initial == null ? "" : initial);
    }

    private void stopEditing() {
        editing = null;
        buffer = new StringBuilder();
    }

    /**
     * Only colour edits are applied here; text edits were already written on each keystroke.
     */
    private void commitEditing() {
        if (editing instanceof ColorSetting) {
            ColorSetting c = (ColorSetting) editing;
            // Parses the buffer, passing the current alpha (or 255) for text without alpha. A null
            // result leaves the colour as it was, but editing still ends.
            Integer v = ColorUtil.parseHex(buffer.toString(), c.allowsAlpha() ? c.getAlpha() : 255);
            if (v != null) {
                c.set(v);
                c.setChroma(false);
                if (openColor == c) syncPicker(c);
            }
        }
        stopEditing();
    }

    /**
     * Returns true when the key was used, so the caller can stop passing it on.
     */
    public boolean keyDown(char c, int key) {
        if (listening != null) {
            // Escape cancels capture with the bind unchanged; Delete and Backspace clear it to 0. A key
            // code of 0 is stored as its character plus 256, so 'a' becomes 353.
            if (key == Keyboard.KEY_ESCAPE) listening = null;
            else if (key == Keyboard.KEY_DELETE || key == Keyboard.KEY_BACK) {
                listening.set(0);
                listening = null;
            } else {
                // Keys without a key code are stored by character, offset past the key code range
                int code = key == Keyboard.KEY_NONE ? c + 256 : key;
                listening.set(code);
                listening = null;
            }
            return true;
        }

        // With no focused field the key is not consumed.
        if (editing == null) return false;

        // Escape, Return and numpad Enter all commit the edit rather than cancel it.
        if (key == Keyboard.KEY_ESCAPE || key == Keyboard.KEY_RETURN || key == Keyboard.KEY_NUMPADENTER) {
            commitEditing();
            return true;
        }
        // The func_175279_e branch inserts each character from func_146277_j through insert, so
        // length and character limits still apply.
        if (GuiScreen.func_175279_e(key)) {
            for (char ch : GuiScreen.func_146277_j().toCharArray()) insert(ch);
        } else if (GuiScreen.func_175278_g(key)) {
            buffer.setLength(0);
        } else if (key == Keyboard.KEY_BACK) {
            if (buffer.length() > 0) buffer.setLength(buffer.length() - 1);
        } else if (ChatAllowedCharacters.func_71566_a(c)) {
            insert(c);
        } else {
            // Other keys are consumed without changing the buffer or the setting.
            return true;
        }

        // Text settings update live on every change, while colour settings wait for commitEditing.
        if (editing instanceof TextSetting) ((TextSetting) editing).set(buffer.toString());
        return true;
    }

    /**
     * Drops characters that func_71566_a rejects. Text buffers stop at the setting's max length
     * and hex buffers stop at 9 characters.
     */
    private void insert(char ch) {
        if (!ChatAllowedCharacters.func_71566_a(ch)) return;
        if (editing instanceof TextSetting && buffer.length() >= ((TextSetting) editing).getMaxLength()) return;
        if (editing instanceof ColorSetting && buffer.length() >= 9) return;
        buffer.append(ch);
    }
}
