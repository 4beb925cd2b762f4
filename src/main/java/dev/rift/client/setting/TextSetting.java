/*
 * Free text up to a maximum length, saved as a JSON string. sanitize turns null into "" and cuts
 * longer text to the maximum.
 */
package dev.rift.client.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** A text field. */
public class TextSetting extends Setting<String> {

    private final int maxLength;

    public TextSetting(String id, String name, String description, String defaultValue, int maxLength) {
        super(id, name, description, defaultValue);
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    protected String sanitize(String v) {
        if (v == null) return "";
        return v.length() > maxLength ? v.substring(0, maxLength) : v;
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(get());
    }

    @Override
    public void fromJson(JsonElement json) {
        load(json.getAsString());
    }
}
