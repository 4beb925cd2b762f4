/*
 * An on/off switch, saved as a JSON boolean.
 */
package dev.rift.client.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** A checkbox. */
public class BooleanSetting extends Setting<Boolean> {

    public BooleanSetting(String id, String name, String description, boolean defaultValue) {
        super(id, name, description, defaultValue);
    }

    public boolean isOn() {
        return get();
    }

    /**
     * Goes through set, so each flip marks the config dirty when persistent and runs the onChange
     * listeners.
     */
    public void toggle() {
        set(!get());
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(get());
    }

    @Override
    public void fromJson(JsonElement json) {
        // Restores through load, so no listener runs and the config is not marked dirty.
        load(json.getAsBoolean());
    }
}
