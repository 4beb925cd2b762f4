/*
 * Factories that build anonymous BooleanSetting, NumberSetting and ModeSetting subclasses bound to
 * a caller's getter and setter. Each takes its default from one getter call at construction and
 * marks itself transient in an instance initializer. Each calls the getter on every get and passes
 * store to the setter. Each returns JsonNull and ignores JSON input.
 */
package dev.rift.client.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Settings that <b>proxy</b> a value someone else already owns instead of storing their own.
 * <p>
 * Each variant reads and writes through getter/setter functions, so there is no second
 * copy to drift out of sync with the real source. Every one is transient: the owner
 * persists the value, so the row must not write it twice.
 */
public final class ProxySetting {

    private ProxySetting() {}

    /** A checkbox over an external flag. */
    public static BooleanSetting bool(String id, String name, String description,
                                      Supplier<Boolean> getter, Consumer<Boolean> setter) {
        // getter runs here once for the default and again on every get, so it must already return
        // a usable value when the factory is called.
        return new BooleanSetting(id, name, description, getter.get()) {
            { transientValue(); }

            @Override public Boolean get() { return getter.get(); }
            @Override protected void store(Boolean newValue) { setter.accept(newValue); }

            @Override public JsonElement toJson() { return JsonNull.INSTANCE; }
            @Override public void fromJson(JsonElement json) {}
        };
    }

    /** A slider over an external double. */
    public static NumberSetting number(String id, String name, String description,
                                       double min, double max, double step,
                                       Supplier<Double> getter, Consumer<Double> setter) {
        // min, max and step pass to NumberSetting unchanged. The getter's value isn't clamped
        // here, so get returns an external value outside the range as is.
        return new NumberSetting(id, name, description, getter.get(), min, max, step) {
            { transientValue(); }

            @Override public Double get() { return getter.get(); }
            @Override protected void store(Double newValue) { setter.accept(newValue); }

            @Override public JsonElement toJson() { return JsonNull.INSTANCE; }
            @Override public void fromJson(JsonElement json) {}
        };
    }

    /** A cycler over an external string mode. */
    public static ModeSetting mode(String id, String name, String description,
                                   Supplier<String> getter, Consumer<String> setter, String... modes) {
        // modes become the mode list, but get returns the external string even when it isn't one
        // of them.
        return new ModeSetting(id, name, description, getter.get(), modes) {
            { transientValue(); }

            @Override public String get() { return getter.get(); }
            @Override protected void store(String newValue) { setter.accept(newValue); }

            @Override public JsonElement toJson() { return JsonNull.INSTANCE; }
            @Override public void fromJson(JsonElement json) {}
        };
    }
}
