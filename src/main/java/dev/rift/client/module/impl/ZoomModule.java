/*
 * Zooms the camera by dividing the field of view while a key is held or toggled on. Each render
 * tick, onRenderTickStart decides whether zoom is active from the key state or the toggled flag,
 * eases zoom toward factor times scrollMultiplier, and swaps the smooth-camera option in or out;
 * onFovModifier then divides the FOV by that zoom. onKeyInput flips toggled, and onMouse rescales
 * scrollMultiplier. The static INSTANCE lets sensitivityFactor read zoom from outside the module.
 * onDisable resets all of this state and restores the saved camera option.
 */
package dev.rift.client.module.impl;

import dev.rift.client.RiftClient;
import dev.rift.client.module.Category;
import dev.rift.client.module.Module;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.KeybindSetting;
import dev.rift.client.setting.NumberSetting;
import dev.rift.client.ui.render.Anim;

import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.MouseEvent;

import org.lwjgl.input.Keyboard;

/**
 * Hold a key (default Z) to zoom in. Works through the FOV event.
 */
public class ZoomModule extends Module {

    /** Used by the static sensitivity hook. */
    public static ZoomModule INSTANCE;

    private final KeybindSetting key;
    private final NumberSetting factor;
    private final BooleanSetting toggleMode;
    private final BooleanSetting smooth;
    private final BooleanSetting scroll;
    private final BooleanSetting reduceSensitivity;
    private final BooleanSetting cinematic;
    private final BooleanSetting hideHand;

    /**
     * active is the zoom request for this frame, while zoom is the eased value actually applied,
     * so zoom can stay above 1 for a few frames after active turns false.
     */
    private boolean active;
    private boolean toggled;
    /**
     * scrollMultiplier scales the configured factor; onMouse keeps factor times scrollMultiplier
     * between 1.1 and 64.
     */
    private float scrollMultiplier = 1f;
    private float zoom = 1f;
    /**
     * savedSmoothCamera holds the value mc.field_71474_y.field_74326_T had before zooming, only
     * meaningful while cinematicApplied is true, so it is put back exactly once.
     */
    private boolean savedSmoothCamera;
    private boolean cinematicApplied;

    public ZoomModule() {
        super("zoom", "Zoom", "Zoom in while holding a key (Z by default). Scroll while zooming to adjust.",
                "⊕", Category.UTILITY);
        this.key = add(new KeybindSetting("key", "Zoom Key", "Key to hold for zoom. Also in Options > Controls.", RiftClient.keyZoom()));
        this.factor = add(new NumberSetting("factor", "Zoom Level",
                "How far to zoom in.", 4.0, 1.5, 16.0, 0.5)
                .format(v -> (v % 1 == 0 ? String.valueOf((int) v) : String.valueOf(v)) + "x"));
        this.toggleMode = add(new BooleanSetting("toggle", "Toggle Mode",
                "Press once to zoom, again to stop (instead of holding).", false));
        this.smooth = add(new BooleanSetting("smooth", "Smooth Zoom",
                "Animate zooming in and out.", true));
        this.scroll = add(new BooleanSetting("scroll", "Scroll to Adjust",
                "Use the mouse wheel to change zoom while zoomed.", true));
        this.reduceSensitivity = add(new BooleanSetting("sensitivity", "Lower Sensitivity",
                "Scale mouse sensitivity with the zoom so aiming stays precise.", true));
        this.cinematic = add(new BooleanSetting("cinematic", "Cinematic Camera",
                "Use smooth camera movement while zoomed.", false));
        this.hideHand = add(new BooleanSetting("hideHand", "Hide Hand",
                "Hide your hand and held item while zoomed.", true));
        // INSTANCE is assigned last, so sensitivityFactor never sees a half-built module;
        // constructing a second module would replace it.
        INSTANCE = this;
    }

    /** Multiplier applied to rotation sensitivity while zoomed. 1.0 when not zooming. */
    public static float sensitivityFactor() {
        ZoomModule z = INSTANCE;
        // Returns 1 unless the module is on, the option is on and zoom is meaningfully above 1;
        // for example, zoom 4 gives 0.25, so turn speed falls in step with the narrower view.
        if (z == null || !z.isEnabled() || !z.reduceSensitivity.isOn() || z.zoom <= 1.001f) return 1f;
        return 1f / z.zoom;
    }

    /** True while the hand and held item should be hidden. */
    public boolean hidesHand() {
        return hideHand.isOn() && zoom > 1.05f;
    }

    /** Keyboard source. In toggle mode the press just flips the state. */
    @Override
    public void onKeyInput() {
        // Presses are ignored in hold mode, where onRenderTickStart polls the key instead, and
        // whenever mc.field_71462_r is set.
        if (!toggleMode.isOn() || mc.field_71462_r != null) return;
        // Only key-down events count, so releasing the same key does not flip the state back.
        if (!Keyboard.getEventKeyState()) return;
        if (Keyboard.getEventKey() == key.getBinding().func_151463_i()) {
            toggled = !toggled;
        }
    }

    @Override
    public void onRenderTickStart(float partialTicks) {
        boolean wasActive = active;
        // With no mc.field_71439_g, zoom is forced off and toggled is cleared, so it does not
        // resume later by itself.
        if (mc.field_71439_g == null) {
            active = false;
            toggled = false;
        } else if (toggleMode.isOn()) {
            active = toggled;
        } else {
            active = mc.field_71462_r == null && key.getBinding().func_151470_d();
        }
        if (!active && wasActive) scrollMultiplier = 1f; // fresh zoom each activation

        // The target is clamped to 1..64; for example, factor 4 after two scroll-ups gives 4 ×
        // 1.15² ≈ 5.29.
        float target = active ? Math.max(1f, Math.min(64f, factor.floatValue() * scrollMultiplier)) : 1f;
        if (smooth.isOn() && Anim.enabled()) {
            // Exponential easing that depends on elapsed time, not frame count: k = 1 −
            // e^(−14·delta), so a delta of 0.016 gives k ≈ 0.20 and each frame closes about a
            // fifth of the gap. The snap below ends the endless tiny steps.
            float k = 1f - (float) Math.exp(-14f * Anim.delta());
            zoom += (target - zoom) * k;
            if (Math.abs(target - zoom) < 0.002f) zoom = target;
        } else {
            zoom = target;
        }

        // cinematic camera piggybacks on vanilla's smooth camera option
        boolean wantCinematic = active && cinematic.isOn();
        // The option is captured only on the transition into cinematic zoom, so the user's own
        // value is saved before it is overwritten and restored on the way out.
        if (wantCinematic && !cinematicApplied) {
            savedSmoothCamera = mc.field_71474_y.field_74326_T;
            mc.field_71474_y.field_74326_T = true;
            cinematicApplied = true;
        } else if (!wantCinematic && cinematicApplied) {
            mc.field_71474_y.field_74326_T = savedSmoothCamera;
            cinematicApplied = false;
        }
    }

    @Override
    public void onFovModifier(EntityViewRenderEvent.FOVModifier e) {
        // FOV 70 at zoom 4 becomes 17.5; the threshold leaves the event untouched when not zoomed.
        if (zoom > 1.0001f) e.setFOV(e.getFOV() / zoom);
    }

    /** Scroll adjusts the zoom (wheel up = more zoom). The scroll event is consumed. */
    @Override
    public void onMouse(MouseEvent e) {
        if (!active || !scroll.isOn() || e.dwheel == 0 || mc.field_71462_r != null) return;
        // Each event multiplies or divides by 1.15 whatever the wheel magnitude, then the product
        // factor × multiplier is clamped to 1.1..64.
        scrollMultiplier *= e.dwheel > 0 ? 1.15f : 1f / 1.15f;
        float total = factor.floatValue() * scrollMultiplier;
        // With factor 1.5, scrolling down from 1.0 gives totals 1.30, then 1.13, then 0.98, and
        // the last is pulled back to a multiplier of 0.733 (total 1.1).
        if (total < 1.1f) scrollMultiplier = 1.1f / factor.floatValue();
        else if (total > 64f) scrollMultiplier = 64f / factor.floatValue();
        // Cancelling keeps the wheel movement from being handled anywhere else while zoomed.
        e.setCanceled(true);
    }

    @Override
    protected void onDisable() {
        // Returns to the unzoomed state so that re-enabling starts clean; the camera option is
        // restored only if this module changed it.
        active = false;
        toggled = false;
        zoom = 1f;
        scrollMultiplier = 1f;
        if (cinematicApplied) {
            mc.field_71474_y.field_74326_T = savedSmoothCamera;
            cinematicApplied = false;
        }
    }
}
