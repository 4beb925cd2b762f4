/*
 * Each instance eases a float toward a target with exponential smoothing, using a frame delta held
 * on a shared static clock. frame must run once per frame before any update, otherwise every
 * instance reuses the previous delta. Two optional hooks control animation: one switches it off,
 * which makes update and progress jump straight to their end, and the other scales its speed. The
 * static easing functions map a clamped 0..1 time, such as progress returns, onto curves.
 */
package dev.rift.client.ui.render;

import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;

/**
 * Frame-rate independent animation primitives, driven by wall-clock frame deltas and
 * measured elapsed time, plus clamped easing curves.
 */
public final class Anim {

    /** Master toggle supplier (animations on/off). Defaults to always-on when unset. */
    public static BooleanSupplier enabledHook;
    /** Global animation-speed multiplier supplier. Defaults to 1.0. */
    public static DoubleSupplier speedHook;

    private static long lastFrame = System.nanoTime();
    /**
     * Assumes 60 fps until the first frame() call.
     */
    private static float frameDelta = 1f / 60f;

    private float value;
    private float target;
    private final float speed;

    public Anim(float initial, float speed) {
        this.value = initial;
        this.target = initial;
        this.speed = speed;
    }

    /** Advance the shared frame clock. Call once per frame before any {@link #update()}. */
    public static void frame() {
        long now = System.nanoTime();
        // Delta is clamped to 0.1 ms..100 ms: a two-second stall advances animations as if 0.1 s
        // had passed, and two calls with no time between them still give a nonzero step.
        frameDelta = Math.min(0.1f, Math.max(1f / 10000f, (now - lastFrame) / 1_000_000_000f));
        lastFrame = now;
    }

    public static float delta() {
        return frameDelta;
    }

    /** Time stamp of the current frame, set by {@link #frame()}; Blur keys its once-per-frame rule on it. */
    public static long frameTime() {
        return lastFrame;
    }

    public static boolean enabled() {
        return enabledHook == null || enabledHook.getAsBoolean();
    }

    public static float speedMultiplier() {
        return speedHook == null ? 1f : (float) speedHook.getAsDouble();
    }

    /** Smooth toward target using frame-rate independent exponential smoothing. */
    public float update() {
        if (!enabled()) {
            value = target;
            return value;
        }
        // 1 - exp(-r*dt): consistent convergence regardless of framerate.
        float t = 1f - (float) Math.exp(-speed * speedMultiplier() * frameDelta);
        value += (target - value) * t;
        // Snapping inside 0.0005 lets isDone, which compares exactly, become true instead of the
        // value approaching forever.
        if (Math.abs(target - value) < 0.0005f) value = target;
        return value;
    }

    public float update(float newTarget) {
        target = newTarget;
        return update();
    }

    public float get() {
        return value;
    }

    public float getTarget() {
        return target;
    }

    public void setTarget(float t) {
        this.target = t;
    }

    public void snap(float v) {
        this.value = v;
        this.target = v;
    }

    public boolean isDone() {
        return value == target;
    }

    // ---- easing (clamped normalised time) --------------

    public static float clamp01(float t) {
        return t < 0 ? 0 : (t > 1 ? 1 : t);
    }

    public static float easeOutCubic(float t) {
        t = clamp01(t);
        float p = 1f - t;
        return 1f - p * p * p;
    }

    public static float easeInOutCubic(float t) {
        t = clamp01(t);
        // Two cubic halves that both give 0.5 at t = 0.5, so the curve is continuous there.
        return t < 0.5f ? 4f * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
    }

    public static float easeOutBack(float t) {
        t = clamp01(t);
        final float c1 = 1.70158f;
        final float c3 = c1 + 1f;
        // Overshoots above 1 before settling: t = 0.6 gives about 1.10, and t = 1 gives exactly 1.
        return 1f + c3 * (float) Math.pow(t - 1f, 3) + c1 * (float) Math.pow(t - 1f, 2);
    }

    /**
     * Real-time progress over durSeconds measured from startNanos. Returns 1 immediately when
     * animations are disabled.
     */
    public static float progress(long startNanos, float durSeconds) {
        if (!enabled()) return 1f;
        float elapsed = (System.nanoTime() - startNanos) / 1_000_000_000f;
        // A multiplier of 2 halves the run time; a multiplier of 0 makes runTime infinite, so
        // progress stays at 0.
        float runTime = durSeconds / speedMultiplier();
        return clamp01(elapsed / runTime);
    }
}
