/* Stand-in for net.minecraft.client.settings.KeyBinding of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named key with its current key code, its down state and a count of presses not yet consumed.
 * The game feeds key events in through the static {@link #func_74510_a} and {@link #func_74507_a}.
 */
public class KeyBinding {
    /** Every binding created, in creation order. */
    private static final List<KeyBinding> ALL = new ArrayList<>();
    /** Key code to binding; the last binding put on a code wins, as in the game. */
    private static final Map<Integer, KeyBinding> HASH = new HashMap<>();

    private final String description;
    private final int keyCodeDefault;
    private final String category;
    private int keyCode;
    private boolean pressed;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.description = description;
        this.keyCode = keyCode;
        this.keyCodeDefault = keyCode;
        this.category = category;
        synchronized (ALL) {
            ALL.add(this);
            HASH.put(keyCode, this);
        }
    }

    /** onTick: counts one press of the binding on keyCode. */
    public static void func_74507_a(int keyCode) {
        if (keyCode == 0) return;
        KeyBinding kb;
        synchronized (ALL) {
            kb = HASH.get(keyCode);
        }
        if (kb != null) ++kb.pressTime;
    }

    /** setKeyBindState: sets the down state of the binding on keyCode. */
    public static void func_74510_a(int keyCode, boolean pressed) {
        if (keyCode == 0) return;
        KeyBinding kb;
        synchronized (ALL) {
            kb = HASH.get(keyCode);
        }
        if (kb != null) kb.pressed = pressed;
    }

    /** resetKeyBindingArrayAndHash: rebuilds the key-code lookup after key codes changed. */
    public static void func_74508_b() {
        synchronized (ALL) {
            HASH.clear();
            for (KeyBinding kb : ALL) HASH.put(kb.keyCode, kb);
        }
    }

    /** isKeyDown. */
    public boolean func_151470_d() { return pressed; }

    /** isPressed: consumes one pending press; false when none is left. */
    public boolean func_151468_f() {
        if (pressTime == 0) return false;
        --pressTime;
        return true;
    }

    /** getKeyCode. */
    public int func_151463_i() { return keyCode; }

    /** getKeyCodeDefault. */
    public int func_151469_h() { return keyCodeDefault; }

    /** setKeyCode; call {@link #func_74508_b} afterwards. */
    public void func_151462_b(int keyCode) { this.keyCode = keyCode; }

    /** getKeyDescription. */
    public String func_151464_g() { return description; }

    /** getKeyCategory. */
    public String func_151466_e() { return category; }
}
