/*
 * Base of every setting: an id, a name, a description, a default and the current value. The
 * constructor only stores, since subclass fields are not set yet when it runs. set sanitizes, does
 * nothing when the value is unchanged, otherwise stores, marks the config dirty when persistent and
 * runs the onChange listeners. load, used when the config is read, sanitizes and stores without
 * running listeners. store is the only write path, so a subclass can keep the value elsewhere.
 */
package dev.rift.client.setting;

import com.google.gson.JsonElement;

import dev.rift.client.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** A named, saved value shown as one row in the settings screens. */
public abstract class Setting<T> {

    private final String id;
    private final String name;
    private final String description;
    private final T defaultValue;
    private T value;
    private boolean persistent = true;
    /** Null means always visible. */
    private BooleanSupplier visible;
    private final List<Consumer<T>> listeners = new ArrayList<>();

    protected Setting(String id, String name, String description, T defaultValue) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    /** The key the value is saved under. */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public T get() {
        return value;
    }

    /** Sanitize and apply {@code v}; an unchanged value marks nothing and runs no listener. */
    public void set(T v) {
        v = sanitize(v);
        if (Objects.equals(v, get())) return;
        store(v);
        if (persistent) ConfigManager.markDirty();
        for (Consumer<T> l : listeners) l.accept(v);
    }

    /** Write the value; the only write path. */
    protected void store(T v) {
        value = v;
    }

    /** Bring a value into range; the default keeps it as is. */
    protected T sanitize(T v) {
        return v;
    }

    /** Restore a saved value without running the listeners. */
    protected void load(T v) {
        store(sanitize(v));
    }

    /** Back to the default, through {@link #set}. */
    public void reset() {
        set(defaultValue);
    }

    /** Show the row only while {@code cond} holds. */
    public Setting<T> visibleWhen(BooleanSupplier cond) {
        visible = cond;
        return this;
    }

    public boolean isVisible() {
        return visible == null || visible.getAsBoolean();
    }

    /** Run {@code listener} with the new value after each real change made through {@link #set}. */
    public Setting<T> onChange(Consumer<T> listener) {
        listeners.add(listener);
        return this;
    }

    /** Keep this setting out of the config file. */
    protected void transientValue() {
        persistent = false;
    }

    public boolean isPersistent() {
        return persistent;
    }

    /** The saved form; null or JsonNull keeps the setting out of the file. */
    public abstract JsonElement toJson();

    /** Restore from the saved form; may throw on a malformed value. */
    public abstract void fromJson(JsonElement json);
}
