/*
 * Stores a packed ARGB int and a chroma flag, saved together as one JSON object. sanitize forces
 * full alpha when alpha is off. setChroma marks the config dirty only on a real change. getColor
 * swaps the stored RGB for a clock-driven hue while chroma is on.
 */
package dev.rift.client.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.rift.client.config.ConfigManager;

import java.awt.Color;

/**
 * An ARGB colour. With alpha disabled the value is clamped to fully opaque.
 * <p>
 * May also enable chroma mode — an animated hue that replaces the stored colour.
 */
public class ColorSetting extends Setting<Integer> {

    private final boolean allowAlpha;
    private boolean chroma;
    private final boolean defaultChroma;

    public ColorSetting(String id, String name, String description, int defaultArgb) {
        this(id, name, description, defaultArgb, true);
    }

    public ColorSetting(String id, String name, String description, int defaultArgb, boolean allowAlpha) {
        super(id, name, description, defaultArgb);
        this.allowAlpha = allowAlpha;
        this.defaultChroma = false;
    }

    public boolean allowsAlpha() {
        return allowAlpha;
    }

    public boolean isChroma() {
        return chroma;
    }

    public void setChroma(boolean chroma) {
        if (this.chroma != chroma) {
            this.chroma = chroma;
            ConfigManager.markDirty();
        }
    }

    /**
     * The colour to draw with. In chroma mode this is the stored colour's alpha riding a
     * hue that cycles on the wall clock — every setting in sync, a full rotation every four
     * seconds — offset by {@code phase} (0-1) so a surface's elements can walk the wheel
     * instead of flashing in unison.
     */
    public int getColor(float phase) {
        int base = get();
        if (!chroma) return base;
        int alpha = base >>> 24 & 255;
        // Example: 3000 ms into the cycle with phase 0.5, hue is (0.75 + 0.5) % 1 = 0.25.
        float hue = ((System.currentTimeMillis() % 4000L) / 4000f + phase) % 1f;
        // The mask drops the alpha byte that HSBtoRGB sets, so the stored alpha is kept.
        return (alpha << 24) | (Color.HSBtoRGB(hue, 0.75f, 1f) & 0xFFFFFF);
    }

    /** {@link #getColor(float)} at phase 0. */
    public int getColor() {
        return getColor(0f);
    }

    /** Alpha 0-255 of the stored colour. */
    public int getAlpha() {
        return get() >>> 24 & 255;
    }

    @Override
    protected Integer sanitize(Integer v) {
        if (v == null) return null;
        // With alpha off, 0x00336699 becomes 0xFF336699.
        return allowAlpha ? v : v | 0xFF000000;
    }

    @Override
    public void reset() {
        super.reset();
        setChroma(defaultChroma);
    }

    @Override
    public JsonElement toJson() {
        JsonObject o = new JsonObject();
        // Written as eight uppercase hex digits, for example #FF336699.
        o.addProperty("argb", String.format("#%08X", get()));
        o.addProperty("chroma", chroma);
        return o;
    }

    @Override
    public void fromJson(JsonElement json) {
        if (json == null || !json.isJsonObject()) return;
        JsonObject o = json.getAsJsonObject();
        try {
            if (o.has("argb")) {
                String hex = o.get("argb").getAsString().replace("#", "");
                // Parsed as a long because FF336699 overflows int. The cast keeps all 32 bits,
                // giving a negative int with alpha 255.
                load((int) Long.parseLong(hex, 16));
            }
            // Assigned directly, so loading never calls markDirty. A malformed chroma value lands
            // in the catch, which can leave argb loaded but chroma unchanged.
            if (o.has("chroma")) chroma = o.get("chroma").getAsBoolean();
        } catch (RuntimeException ignored) {
        }
    }
}
