/*
 * Keeps the vanilla sprint key held after one press. onKeyInput flips toggled on each press of that
 * key while no screen is open; while toggled, onTickStart sets the key down before the player
 * updates, so vanilla starts sprinting as if it were held. It is set again every tick because
 * vanilla clears key states on key release and when a screen opens. Disabling clears toggled and
 * puts the key back to its physical state. The status text shows while toggled or while the key
 * is held, unless Show Status is off, which also hides the element from the HUD editor.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.TextHudModule;
import dev.rift.client.setting.BooleanSetting;

import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;

/** Press the sprint key once to keep sprinting. */
public class ToggleSprintModule extends TextHudModule {

    private final BooleanSetting showStatus = add(new BooleanSetting("showStatus", "Show Status",
            "Show on the HUD whether sprint is toggled.", true));

    private boolean toggled;

    public ToggleSprintModule() {
        super("togglesprint", "Toggle Sprint", "Press the sprint key once to keep sprinting, and again to stop.",
                "⇶", Category.HUD, 0.01, 0.465, "Sprint", "Label: Value");
    }

    @Override
    public void onKeyInput() {
        // Only key-down events count, so releasing the key after the press keeps the new state.
        if (mc.field_71462_r != null || !Keyboard.getEventKeyState()) return;
        if (Keyboard.getEventKey() == mc.field_71474_y.field_151444_V.func_151463_i()) toggled = !toggled;
    }

    @Override
    public void onTickStart() {
        if (toggled && mc.field_71439_g != null && mc.field_71462_r == null) {
            KeyBinding.func_74510_a(mc.field_71474_y.field_151444_V.func_151463_i(), true);
        }
    }

    @Override
    protected void onDisable() {
        toggled = false;
        int code = mc.field_71474_y.field_151444_V.func_151463_i();
        // Mouse buttons have negative codes, which Keyboard cannot be asked about; they read as up.
        KeyBinding.func_74510_a(code, code > 0 && Keyboard.isKeyDown(code));
    }

    @Override
    public boolean hasHudElement() {
        return showStatus.isOn();
    }

    @Override
    public boolean shouldRender() {
        return showStatus.isOn() && (toggled || mc.field_71474_y.field_151444_V.func_151470_d());
    }

    @Override
    protected String getValue(boolean preview) {
        // The preview shows the toggled text when the key is idle.
        return toggled || !mc.field_71474_y.field_151444_V.func_151470_d() ? "Toggled" : "Key Held";
    }
}
