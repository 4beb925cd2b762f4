/*
 * Base for HUD elements. Position is stored as relX and relY, fractions of the free space left
 * once the element's scaled size is subtracted, so 0 pins it to the left or top edge and 1 to the
 * right or bottom. render runs layout first so width and height are current, then translates and
 * scales the GL matrix and calls draw, so subclasses draw from a local origin. setPosition and
 * resetPosition mark the config dirty, and positions are saved and loaded as JSON.
 */
package dev.rift.client.module;

import com.google.gson.JsonObject;

import dev.rift.client.config.ConfigManager;
import dev.rift.client.setting.NumberSetting;

import net.minecraft.client.renderer.GlStateManager;

/**
 * An on-screen HUD element. Positions are stored as fractions of the free
 * screen space so the layout survives window resizes and GUI-scale changes.
 */
public abstract class HudModule extends Module {

    /**
     * setPosition and positionFromJson clamp this to 0..1; the constructor stores defX as given.
     */
    private double relX;
    private double relY;
    private final double defaultRelX;
    private final double defaultRelY;

    /** Per-element scale multiplier (0.5x - 2.5x). */
    protected final NumberSetting scale;

    /** Natural (unscaled) size, set by {@link #layout(boolean)}. */
    protected float width = 40;
    /**
     * Placeholder size used by the position maths until the first layout call replaces it.
     */
    protected float height = 16;

    protected HudModule(String id, String name, String description, String icon, Category category,
                        double defX, double defY) {
        super(id, name, description, icon, category);
        this.relX = defX;
        this.relY = defY;
        this.defaultRelX = defX;
        this.defaultRelY = defY;
        this.scale = add(new NumberSetting("scale", "Size",
                "Scale of this element (also adjustable in the HUD editor).", 1.0, 0.5, 2.5, 0.05)
                .format(v -> Math.round(v * 100.0) + "%"));
    }

    /** Recompute and store {@link #width}/{@link #height} before drawing. */
    protected abstract void layout(boolean preview);

    /** Draw the element assuming content-local origin, scale has been applied. */
    protected abstract void draw(boolean preview);

    /** Visibility gate checked before each in-game render. */
    public boolean shouldRender() {
        return true;
    }

    @Override
    public boolean hasHudElement() {
        return true;
    }

    /** Screen width passed to the latest {@link #render} call. */
    protected float lastScreenWidth = 480;

    /** True when the element's centre lies on the right half of the screen. */
    protected boolean onRightSide() {
        // Uses lastScreenWidth, so before the first render it assumes 480; on a 480-wide screen an
        // element at x 300 with scaled width 40 has its centre at 320, past 240, so it counts as
        // right side.
        return getX(lastScreenWidth) + getScaledWidth() / 2f > lastScreenWidth / 2f;
    }

    /** Full element render: layout, scale transform, draw. */
    public final void render(float screenWidth, float screenHeight, boolean preview) {
        // Stored before layout so that layout and draw can call onRightSide with the current
        // width.
        lastScreenWidth = screenWidth;
        layout(preview);
        float s = getScale();
        float x = getX(screenWidth);
        float y = getY(screenHeight);
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0);
        if (s != 1f) {
            GlStateManager.func_179152_a(s, s, 1f);
        }
        draw(preview);
        // The push/pop pair keeps this element's translation and scale from reaching the next
        // element.
        GlStateManager.func_179121_F();
    }

    public float getScale() {
        return scale.floatValue();
    }

    public void setScale(double s) {
        scale.set(s);
    }

    public float getScaledWidth() {
        return width * getScale();
    }

    public float getScaledHeight() {
        return height * getScale();
    }

    // ----------------------------------------------------------------- position

    public float getX(float screenWidth) {
        // Rounds to the nearest half pixel: relX 0.5 with free space 440 gives 220.0, and with 441
        // gives 220.5. An element wider than the screen has its free space clamped to 0, so x is
        // 0.
        return Math.round(relX * Math.max(0, screenWidth - getScaledWidth()) * 2d) / 2f;
    }

    public float getY(float screenHeight) {
        return Math.round(relY * Math.max(0, screenHeight - getScaledHeight()) * 2d) / 2f;
    }

    /** Set the anchor-corner position from absolute screen pixels, clamped on-screen. */
    public void setPosition(float x, float y, float screenWidth, float screenHeight) {
        float freeX = screenWidth - getScaledWidth();
        float freeY = screenHeight - getScaledHeight();
        // Inverse of getX: x 110 on a 480-wide screen with scaled width 40 gives relX 0.25. Free
        // space of zero or less stores 0 instead of dividing by it.
        relX = freeX <= 0 ? 0 : clamp01(x / freeX);
        relY = freeY <= 0 ? 0 : clamp01(y / freeY);
        ConfigManager.markDirty();
    }

    /** Restore the element's default position and size. */
    public void resetPosition() {
        relX = defaultRelX;
        relY = defaultRelY;
        // Scale is reset too, so the element also returns to its default size.
        scale.reset();
        ConfigManager.markDirty();
    }

    private static double clamp01(double v) {
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }

    /* ----------------------------------------------------------------- persist */

    public JsonObject positionToJson() {
        JsonObject o = new JsonObject();
        o.addProperty("x", relX);
        o.addProperty("y", relY);
        return o;
    }

    public void positionFromJson(JsonObject o) {
        // A malformed value keeps the current coordinate, but if x parses and y does not, the new
        // x is already applied.
        try {
            if (o.has("x")) {
                relX = clamp01(o.get("x").getAsDouble());
            }
            if (o.has("y")) {
                relY = clamp01(o.get("y").getAsDouble());
            }
        } catch (RuntimeException e) {
            // keep the current position
        }
    }
}
