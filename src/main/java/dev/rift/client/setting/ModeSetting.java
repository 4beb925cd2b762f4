/*
 * One choice out of a list of modes, saved as a JSON string. sanitize refuses a value that is not
 * in getModes and keeps the current one. The constructor never calls getModes, because a subclass
 * such as FileChoiceSetting supplies the list from a field that is not set yet at that point.
 */
package dev.rift.client.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A choice between named modes, drawn as segmented pills or as a cycler. */
public class ModeSetting extends Setting<String> {

    private final List<String> modes;

    public ModeSetting(String id, String name, String description, String defaultValue, String... modes) {
        super(id, name, description, defaultValue);
        this.modes = Collections.unmodifiableList(Arrays.asList(modes.clone()));
    }

    public boolean is(String mode) {
        return mode.equals(get());
    }

    public List<String> getModes() {
        return modes;
    }

    /** Position of the current value in {@link #getModes()}, -1 when it is not there. */
    public int index() {
        return getModes().indexOf(get());
    }

    /** Step {@code dir} modes forward (or back when negative), wrapping round the list. */
    public void cycle(int dir) {
        List<String> list = getModes();
        if (list.isEmpty()) return;
        int i = index();
        // A value outside the list steps to the first mode going forward and the last going back.
        int next = i < 0 ? (dir > 0 ? 0 : list.size() - 1) : Math.floorMod(i + dir, list.size());
        set(list.get(next));
    }

    /** True to always draw the two-arrow cycler instead of the pills. */
    public boolean useCycler() {
        return false;
    }

    /** The label shown for {@code mode}. */
    public String display(String mode) {
        return mode;
    }

    @Override
    protected String sanitize(String v) {
        return getModes().contains(v) ? v : get();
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
