/*
 * A settings row that runs a Runnable when pressed. Its buttonLabel is passed as the default
 * value, which getButtonLabel reads back, and nothing is saved or loaded.
 */
package dev.rift.client.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/** A button that fires an action. It stores nothing. */
public class ActionSetting extends Setting<String> {

    private final Runnable action;

    public ActionSetting(String id, String name, String description, String buttonLabel, Runnable action) {
        super(id, name, description, buttonLabel);
        this.action = action;
        transientValue();
    }

    /** Run the wired action. */
    public void run() {
        action.run();
    }

    /** The label drawn on the button — the {@code defaultValue} doubles as it. */
    public String getButtonLabel() {
        return get();
    }

    @Override
    public JsonElement toJson() {
        // JsonNull keeps the row out of saved settings.
        return JsonNull.INSTANCE;
    }

    @Override
    public void fromJson(JsonElement json) {
        // an action has no state to load
    }
}
