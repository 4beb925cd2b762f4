/*
 * Runs the HUD layout editor as a per-frame loop. render first applies any drag or resize in
 * progress, paints every enabled element in preview mode, then finds the hovered element and draws
 * frames, handles, guides, the centre button and hints. Mouse handlers only start and stop
 * interactions by setting dragging or resizing and their start values, and updateDrag does the
 * moving and scaling on the next frame. hovered, the button rectangle and the guides are
 * recomputed while rendering and read by input handlers, so input acts on what the last frame
 * showed.
 */
package dev.rift.client.ui.screen;

import dev.rift.client.RiftClient;
import dev.rift.client.module.HudModule;
import dev.rift.client.ui.render.Anim;
import dev.rift.client.ui.render.Blur;
import dev.rift.client.ui.render.Fonts;
import dev.rift.client.ui.render.Render2D;
import dev.rift.client.ui.render.Theme;
import dev.rift.client.util.ColorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.input.Keyboard;

/**
 * The in-game HUD editor. It draws over the game, so the elements can be
 * seen against the background they actually render against.
 *
 * Every element gets the same treatment in one pass: a soft accent frame, a
 * close handle and a resize handle. Dragging snaps to the screen edges and
 * centre and to the edges and centres of the other elements, and a settings
 * button opens the client menu.
 */
public class HudEditorScreen extends RiftScreen {

    /**
     * Pixel distance under which an edge, centre or side of the dragged element locks onto a
     * target line.
     */
    private static final float SNAP = 4f;

    /**
     * The element being moved, plus the cursor's offset from its top-left at press time, so the
     * element does not jump to put its corner under the cursor.
     */
    private HudModule dragging;
    private float dragOffX;
    private float dragOffY;

    /**
     * The element being scaled by its handle. anchorX and anchorY hold its top-left at press time,
     * and resizeStartDist holds the cursor's distance from that corner at that moment.
     */
    private HudModule resizing;
    private float resizeStartScale;
    private float resizeStartDist;
    private float anchorX;
    private float anchorY;

    /**
     * Set during render and read by the input handlers; it is null when the cursor is over no
     * element or over the centre button.
     */
    private HudModule hovered;

    /** Vertical/horizontal snap guide rectangles (x1, y1, x2, y2), in screen pixels. */
    private final List<float[]> guides = new ArrayList<>();

    /**
     * One hover fade per element, created on demand in render.
     */
    private final Map<HudModule, Anim> hoverAnims = new HashMap<>();
    private final Anim buttonHover = new Anim(0, 16f);

    /**
     * Written by drawCenterButton each frame. render and the input handlers test against the
     * previous frame's values, which are all zero before the first draw.
     */
    private float btnX, btnY, btnW, btnH;

    public HudEditorScreen() {
        super(null);
    }

    @Override
    protected boolean customScale() {
        return false;
    }

    // --- data ------------------------------------------------------------

    private List<HudModule> elements() {
        // A fresh list on every call, in enabledHud order. This is the paint order, and the hover
        // test walks it backwards so the element painted last wins.
        List<HudModule> list = new ArrayList<>();
        for (HudModule m : RiftClient.modules().enabledHud()) {
            if (m.hasHudElement()) {
                list.add(m);
            }
        }
        return list;
    }

    private static float[] bounds(HudModule m, float w, float h) {
        // Returns x, y, scaled width and scaled height, the layout that every b[0] to b[3] in this
        // class relies on.
        return new float[]{m.getX(w), m.getY(h), m.getScaledWidth(), m.getScaledHeight()};
    }

    // --- background ------------------------------------------------------

    @Override
    protected void drawBackgroundLayer(float partialTicks, float guiWidth, float guiHeight) {
        float p = openProgress();
        boolean blurred = false;
        if (RiftClient.settings().blur.isOn()) {
            // Blur strength scales with openProgress, so the blur fades in with the screen;
            // Blur.render reports whether it actually drew.
            blurred = Blur.render(RiftClient.settings().blurStrength.floatValue() * 0.8f * p);
        }
        // A soft wash so the elements stand out, but the game still shows through.
        Render2D.rect(0, 0, guiWidth, guiHeight, ColorUtil.fade(blurred ? 0x38080414 : 0x88080414, p));
    }

    // --- editor ----------------------------------------------------------

    @Override
    protected void render(float partialTicks) {
        float p = openProgress();
        Render2D.setGlobalAlpha(p);
        List<HudModule> list = elements();

        // Moving the dragged element before painting means it is drawn at the cursor's current
        // position in the same frame.
        updateDrag();

        // Paint the real elements first.
        for (HudModule m : list) {
            try {
                m.render(vw, vh, true);
            } catch (Throwable t) {
                RiftClient.LOG.error("HUD preview of " + m.getName() + " failed; disabling it", t);
                m.setEnabled(false);
            }
        }

        // Then the editor chrome on top of them, all in a single batch.
        Render2D.begin();

        // Which element the cursor is over (or is carrying), topmost first.
        HudModule hoverNow = null;
        // An element being carried stays hovered even if the cursor slips off it, so its frame and
        // label keep showing.
        if (dragging != null || resizing != null) {
            hoverNow = dragging != null ? dragging : resizing;
        } else if (!overButton()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                float[] b = bounds(list.get(i), vw, vh);
                // The hit area is padded by 2 px on every side.
                if (Render2D.inside(mx, my, b[0] - 2, b[1] - 2, b[2] + 4, b[3] + 4)) {
                    hoverNow = list.get(i);
                    break;
                }
            }
        }
        hovered = hoverNow;

        // Snap guide lines, drawn before the element frames.
        for (float[] g : guides) {
            // The 0.5 minimum keeps a guide visible even if one of its extents is zero.
            Render2D.rect(g[0], g[1], Math.max(0.5f, g[2] - g[0]), Math.max(0.5f, g[3] - g[1]),
                    ColorUtil.withAlpha(Theme.CYAN, 200));
        }

        int accent = Theme.accent();
        for (HudModule m : list) {
            float[] b = bounds(m, vw, vh);
            Anim a = hoverAnims.get(m);
            if (a == null) {
                a = new Anim(0, 18f);
                hoverAnims.put(m, a);
            }
            // hv eases between 0 and 1. It drives both the fill opacity, up to alpha 34, and the
            // frame colour, which blends from translucent white to the accent.
            float hv = a.update(m == hovered ? 1 : 0);
            int outline = ColorUtil.lerp(0x50FFFFFF, accent, hv);

            // A barely-there fill and a thin frame that turns to the accent on hover.
            Render2D.rect(b[0] - 1, b[1] - 1, b[2] + 2, b[3] + 2, ColorUtil.withAlpha(accent, (int) (34 * hv)));
            Render2D.outline(b[0] - 1, b[1] - 1, b[2] + 2, b[3] + 2, 0.5f, outline);
        }

        if (hovered != null) {
            drawControls(hovered, accent);
        }
        drawCenterButton(p);
        drawHints(list.isEmpty());
    }

    /** Close + resize handles, and the size/name tooltip, for the hovered element. */
    private void drawControls(HudModule m, int accent) {
        float[] b = bounds(m, vw, vh);

        // A compact size readout above (or below) the element.
        String label = m.getName() + "  " + Math.round(m.getScale() * 100) + "%";
        float lw = Fonts.SMALL.width(label) + 8;
        float lh = 10;
        // The label is kept inside the screen with a 1 px margin. If it would sit above y = 1 it
        // moves below the element: an element at y = 5 gives ly = 5 − 10 − 3 = −8, so the label is
        // placed underneath.
        float lx = Math.max(1, Math.min(vw - lw - 1, b[0]));
        float ly = b[1] - lh - 3;
        if (ly < 1) {
            ly = b[1] + b[3] + 3;
        }
        Render2D.roundedRect(lx, ly, lw, lh, 3, 0xE0140C27);
        Fonts.SMALL.draw(label, lx + 4, ly + (lh - Fonts.SMALL.height()) / 2f, Theme.TEXT);

        // During a drag or resize only the label is shown, with no handles.
        if (dragging != null || resizing != null) {
            return;
        }

        // Close handle, top-right.
        float cx = b[0] + b[2];
        float cy = b[1];
        // The handle is drawn with radius 5, but overClose hit-tests with radius 6.5, which gives
        // the small target some slack.
        boolean xh = overClose(m);
        Render2D.circle(cx, cy, 5, xh ? 0xFFFF5A72 : Theme.DANGER);
        Fonts.SMALL.drawCentered("\u2715", cx, cy - Fonts.SMALL.height() / 2f, -1);

        // Resize handle, bottom-right.
        float hx = b[0] + b[2];
        float hy = b[1] + b[3];
        boolean rh = overResize(m);
        Render2D.roundedRect(hx - 3.5f, hy - 3.5f, 7, 7, 2, rh ? 0xFFFFFFFF : accent);
    }

    private boolean overClose(HudModule m) {
        float[] b = bounds(m, vw, vh);
        float dx = mx - (b[0] + b[2]);
        float dy = my - b[1];
        // A circular hit test around the top-right corner, comparing squared distances so no
        // square root is needed.
        return dx * dx + dy * dy <= 6.5f * 6.5f;
    }

    private boolean overResize(HudModule m) {
        float[] b = bounds(m, vw, vh);
        // A 10 × 10 square centred on the bottom-right corner, larger than the 7 × 7 handle drawn
        // there.
        return Render2D.inside(mx, my, b[0] + b[2] - 5, b[1] + b[3] - 5, 10, 10);
    }

    private boolean overButton() {
        return Render2D.inside(mx, my, btnX, btnY, btnW, btnH);
    }

    /** The centre button that opens the client menu. */
    private void drawCenterButton(float p) {
        btnW = 150;
        btnH = 36;
        btnX = vw / 2f - btnW / 2f;
        btnY = vh / 2f - btnH / 2f;
        boolean hover = overButton() && dragging == null && resizing == null;
        float hv = buttonHover.update(hover ? 1 : 0);
        float pop = Anim.easeOutBack(Anim.progress(openedAtNanos(), 0.4f));
        // Scale starts at 0.85 when the screen opens and settles to 1 with easeOutBack overshoot,
        // and hover adds up to 3%, so fully open and hovered gives 1.03.
        float s = (0.85f + 0.15f * pop) * (1f + 0.03f * hv);

        GlStateManager.func_179094_E();
        // Translating to the screen centre, scaling, then translating back makes the button scale
        // about the centre rather than the origin.
        GlStateManager.func_179109_b(vw / 2f, vh / 2f, 0);
        GlStateManager.func_179152_a(s, s, 1f);
        GlStateManager.func_179109_b(-vw / 2f, -vh / 2f, 0);

        int accent = Theme.accent();
        // Only the glow is drawn additively, and the flag is switched off again before the opaque
        // body.
        Render2D.setAdditive(true);
        Render2D.shadow(btnX, btnY, btnW, btnH, 14 + 6 * hv, ColorUtil.withAlpha(accent, (int) (90 + 70 * hv)));
        Render2D.setAdditive(false);
        // A gradient 1 px larger behind the body shows as an accent-to-cyan border.
        Render2D.roundedGradient(btnX - 1, btnY - 1, btnW + 2, btnH + 2, 9, ColorUtil.brighten(accent, 0.2f), Theme.CYAN);
        Render2D.roundedGradient(btnX, btnY, btnW, btnH, 8, ColorUtil.lerp(0xFF1A1033, 0xFF24164A, hv), 0xFF0E0820);

        Fonts.ICON_LARGE.draw("\u2699", btnX + 12, btnY + (btnH - Fonts.ICON_LARGE.height()) / 2f,
                ColorUtil.brighten(accent, 0.3f));
        Fonts.TITLE.draw("Client Settings", btnX + 34, btnY + 7, Theme.TEXT);
        Fonts.SMALL.draw("Mods, settings & performance", btnX + 34, btnY + 20, Theme.TEXT_MUTED);
        GlStateManager.func_179121_F();
    }

    /** Short usage hint, shown just below the centre button. */
    private void drawHints(boolean empty) {
        String hint = "Drag to move  ·  Scroll or drag the corner to resize  ·  Right-click to reset  ·  Hold Ctrl to place freely";
        // Falls back to a shorter hint when the full one would not leave 10 px spare on each side.
        if (Fonts.SMALL.width(hint) > vw - 20) {
            hint = "Drag to move  ·  Scroll to resize  ·  Right-click to reset";
        }
        float w = Fonts.SMALL.width(hint) + 14;
        float x = vw / 2f - w / 2f;
        float y = btnY + btnH + 10;
        Render2D.roundedRect(x, y, w, 13, 6, 0xC0100A20);
        Fonts.SMALL.drawCentered(hint, vw / 2f, y + (13 - Fonts.SMALL.height()) / 2f, Theme.TEXT_DIM);

        if (empty) {
            String msg = "No HUD mods are enabled yet - open Client Settings to turn some on.";
            float mw = Fonts.BODY.width(msg) + 16;
            Render2D.roundedRect(vw / 2f - mw / 2f, y + 18, mw, 15, 6, 0xC0100A20);
            Fonts.BODY.drawCentered(msg, vw / 2f, y + 18 + (15 - Fonts.BODY.height()) / 2f, Theme.TEXT);
        }
    }

    // --- dragging & snapping ----------------------------------------------

    private void updateDrag() {
        // Guides are rebuilt every frame, so they disappear as soon as the element leaves snap
        // range or the drag ends.
        guides.clear();
        if (dragging != null) {
            float w = dragging.getScaledWidth();
            float h = dragging.getScaledHeight();
            float nx = mx - dragOffX;
            float ny = my - dragOffY;

            // Snapping is skipped when it is off in settings, or while GuiScreen.func_146271_m()
            // returns true, which the hint text presents as holding Ctrl.
            if (RiftClient.settings().snapping.isOn() && !GuiScreen.func_146271_m()) {
                // Candidate snap targets: screen centre/edges and the other elements.
                List<Float> tx = new ArrayList<>();
                List<Float> ty = new ArrayList<>();
                tx.add(0f);
                tx.add(vw / 2f);
                tx.add(vw);
                ty.add(0f);
                ty.add(vh / 2f);
                ty.add(vh);
                for (HudModule o : elements()) {
                    if (o == dragging) {
                        continue;
                    }
                    float[] b = bounds(o, vw, vh);
                    tx.add(b[0]);
                    tx.add(b[0] + b[2] / 2f);
                    tx.add(b[0] + b[2]);
                    ty.add(b[1]);
                    ty.add(b[1] + b[3] / 2f);
                    ty.add(b[1] + b[3]);
                }
                // The element's own left/centre/right against the x targets, and
                // its top/middle/bottom against the y targets.
                float[] sx = snap(nx, w, tx);
                float[] sy = snap(ny, h, ty);
                if (sx != null) {
                    nx = sx[0];
                    // Guides are 0.5 px wide, centred on the target line and spanning the whole
                    // screen.
                    guides.add(new float[]{sx[1] - 0.25f, 0, sx[1] + 0.25f, vh});
                }
                if (sy != null) {
                    ny = sy[0];
                    guides.add(new float[]{0, sy[1] - 0.25f, vw, sy[1] + 0.25f});
                }
            }
            dragging.setPosition(nx, ny, vw, vh);
        } else if (resizing != null) {
            float dx = mx - anchorX;
            float dy = my - anchorY;
            float dist = (float) Math.sqrt(dx * dx + dy * dy);
            // Scale follows the ratio of the cursor's current distance from the anchor to its
            // starting distance: from scale 1 at 50 px, moving to 75 px gives 1.5. Math.max(1, …)
            // avoids dividing by zero when the press landed on the corner itself.
            float scale = resizeStartScale * dist / Math.max(1, resizeStartDist);
            resizing.setScale(Math.max(0.5f, Math.min(2.5f, scale)));
            // Keep the top-left anchored while growing.
            resizing.setPosition(anchorX, anchorY, vw, vh);
        }
    }

    /** Snap the element's edges to the nearest target, within {@link #SNAP}. */
    private static float[] snap(float pos, float size, List<Float> targets) {
        // Tests the element's start, centre and end against every target and keeps the strictly
        // closest match under SNAP, so ties keep the first one found. It returns null when nothing
        // is close enough, otherwise the new position and the target line. Example: pos 98, size
        // 40 and target 120 put the centre at 118, 2 px away, so the result is {100, 120}.
        float[] anchors = {0, size / 2f, size};
        float best = SNAP;
        float[] result = null;
        for (float a : anchors) {
            for (float t : targets) {
                float d = Math.abs(pos + a - t);
                if (d < best) {
                    best = d;
                    result = new float[]{t - a, t};
                }
            }
        }
        return result;
    }

    // --- input -----------------------------------------------------------

    @Override
    protected void mouseDown(float x, float y, int button) {
        // The centre button takes priority over any element, and the menu screen is handed this
        // screen.
        if (button == 0 && overButton()) {
            field_146297_k.func_147108_a(new ClientMenuScreen(this));
            return;
        }
        HudModule m = hovered;
        if (m == null) {
            return;
        }
        // A right-click on an element resets its position.
        if (button == 1) {
            m.resetPosition();
            return;
        }
        if (button != 0) {
            return;
        }
        if (overClose(m)) {
            m.setEnabled(false);
            // hovered is cleared so no later handler acts on the disabled element before the next
            // render refreshes it.
            hovered = null;
            return;
        }
        float[] b = bounds(m, vw, vh);
        // Resize is checked before drag because the handle sits on the corner, inside the
        // element's own hit area.
        if (overResize(m)) {
            resizing = m;
            anchorX = b[0];
            anchorY = b[1];
            resizeStartScale = m.getScale();
            float dx = x - anchorX;
            float dy = y - anchorY;
            // Captured once at press time; updateDrag scales by the ratio of later distances to
            // this one.
            resizeStartDist = (float) Math.sqrt(dx * dx + dy * dy);
        } else {
            dragging = m;
            dragOffX = x - b[0];
            dragOffY = y - b[1];
        }
    }

    @Override
    protected void mouseUp(float x, float y, int button) {
        // Only the left button ends an interaction, and clearing the guides here stops them
        // lingering for one more frame.
        if (button == 0) {
            dragging = null;
            resizing = null;
            guides.clear();
        }
    }

    @Override
    protected void scrolled(float x, float y, int direction) {
        // Scroll resizes the hovered element around its centre.
        HudModule m = hovered;
        // Scrolling is ignored while a drag or resize is in progress.
        if (m == null || dragging != null || resizing != null) {
            return;
        }
        float[] b = bounds(m, vw, vh);
        float cx = b[0] + b[2] / 2f;
        float cy = b[1] + b[3] / 2f;
        // Each scroll step changes the scale by 0.05, clamped to 0.5 to 2.5, and the element is
        // then placed around its old centre. For a centre at x = 150 and a new scaled width of
        // 105, the new x is 150 − 52.5 = 97.5.
        m.setScale(Math.max(0.5, Math.min(2.5, m.getScale() + direction * 0.05)));
        m.setPosition(cx - m.getScaledWidth() / 2f, cy - m.getScaledHeight() / 2f, vw, vh);
    }

    @Override
    protected void keyDown(char c, int key) {
        // key != KEY_NONE stops an unbound menu key from matching a key event with code 0.
        boolean menuKey = RiftClient.keyMenu() != null && key != Keyboard.KEY_NONE && key == RiftClient.keyMenu().func_151463_i();
        if (key == Keyboard.KEY_ESCAPE || menuKey) {
            close();
        }
    }

    @Override
    protected void onClosing() {
        // Clearing the interaction state stops updateDrag from moving or scaling anything once
        // closing has begun.
        dragging = null;
        resizing = null;
        RiftClient.saveConfigIfDirty();
    }

    @Override
    public void func_146281_b() {
        super.func_146281_b();
        // Saves again after the superclass teardown, so pending changes are written on this path
        // as well.
        RiftClient.saveConfigIfDirty();
    }
}
