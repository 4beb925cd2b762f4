/*
 * Abstract base for rows that lay themselves out. The caller asks height for a given width, then
 * calls render with that box and a Clicks sink, into which the subclass adds rectangles paired
 * with the Runnable each one runs. The value is empty and transient, and nothing is saved.
 */
package dev.rift.client.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/** Arbitrary setting UI that draws itself at full inner width and registers its own click areas. */
public abstract class CustomSetting extends Setting<String> {

    protected CustomSetting(String id, String name, String description) {
        super(id, name, description, "");
        transientValue();
    }

    /** Height in GUI units at the given inner width. */
    public abstract float height(float width);

    /** Draw from {@code (x, y)}; register clickable bits through {@code clicks}. */
    public abstract void render(float x, float y, float width, float height, float partialTicks, Clicks clicks);

    /** Screen rectangles for {@link #render}. */
    public interface Clicks {
        void add(float x, float y, float w, float h, Runnable action);
    }

    @Override
    public JsonElement toJson() {
        return JsonNull.INSTANCE;
    }

    @Override
    public void fromJson(JsonElement json) {
        // transient by construction — display-only UI, never persisted
    }
}
