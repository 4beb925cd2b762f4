/*
 * Edits a vanilla KeyBinding in place. get reads the binding's func_151463_i on every call, and
 * store hands the new code to the game settings' func_151440_a, then calls
 * KeyBinding.func_74508_b.
 */
package dev.rift.client.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

/**
 * A click-gui wrapper around a vanilla {@link KeyBinding}, so in-game controls sit beside the
 * module settings in one place. Holds no value of its own: it reads and writes the live binding,
 * so there is no second copy to drift out of sync.
 * <p>
 * Vanilla's game settings own and save the key, so this setting is transient and stays out of
 * the rift config.
 */
public class KeybindSetting extends Setting<Integer> {

    private final KeyBinding binding;

    public KeybindSetting(String id, String name, String description, KeyBinding binding) {
        // The default comes from func_151469_h, read once here, so later key changes don't alter
        // it.
        super(id, name, description, binding.func_151469_h());
        this.binding = binding;
        transientValue();
    }

    /** The bound vanilla keybind this setting edits. */
    public KeyBinding getBinding() {
        return binding;
    }

    @Override
    public Integer get() {
        // The live binding is read every time, so get ignores any value the base class holds.
        return binding.func_151463_i();
    }

    @Override
    protected void store(Integer newValue) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.field_71474_y.func_151440_a(binding, newValue);
        KeyBinding.func_74508_b();
    }

    @Override
    public JsonElement toJson() {
        return JsonNull.INSTANCE;
    }

    @Override
    public void fromJson(JsonElement json) {
        // the binding is owned by vanilla; there is nothing to load here
    }
}
