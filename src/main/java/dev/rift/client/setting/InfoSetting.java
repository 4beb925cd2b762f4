/*
 * A transient row whose lines are pulled from the supplier each time lines() is called, never
 * cached or saved.
 */
package dev.rift.client.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.List;
import java.util.function.Supplier;

/** A read-only readout whose lines come from a supplier. */
public class InfoSetting extends Setting<String> {

    private final Supplier<List<String>> lines;

    public InfoSetting(String id, String name, String description, Supplier<List<String>> lines) {
        super(id, name, description, "");
        this.lines = lines;
        transientValue();
    }

    /** The current lines to draw. */
    public List<String> lines() {
        // Returns the supplier's result as is, with no null check or copy here.
        return lines.get();
    }

    @Override
    public JsonElement toJson() {
        return JsonNull.INSTANCE;
    }

    @Override
    public void fromJson(JsonElement json) {
        // display-only
    }
}
