/*
 * Maps GLFW key codes onto a fixed table of small integer ids, so GUI code compares against the
 * KEY_ constants rather than GLFW values. It also offers helpers for the clipboard and for polling
 * modifier keys and mouse buttons from the window. fromGlfw is the only translation: keys missing
 * from its switch become KEY_NONE, so adding a key needs both a constant and a case. The polling
 * helpers read live state on every call rather than tracking events.
 */
package dev.rift.client.ui;

import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Keyboard ids used inside the GUI. Every key check runs through {@link #fromGlfw}, which maps
 * GLFW's physical key codes onto this table.
 */
public final class Keys {

    private Keys() {}

    /** Translate GLFW physical key codes into this class's ids (unknown keys map to 0). */
    public static int fromGlfw(int glfw) {
        // Any code not listed, including letters such as B, maps to KEY_NONE (0), so callers must
        // not treat 0 as a real key.
        return switch (glfw) {
            case GLFW.GLFW_KEY_ESCAPE -> KEY_ESCAPE;
            case GLFW.GLFW_KEY_BACKSPACE -> KEY_BACK;
            case GLFW.GLFW_KEY_TAB -> KEY_TAB;
            case GLFW.GLFW_KEY_ENTER -> KEY_RETURN;
            // Keypad Enter keeps its own id, so accepting both Enter keys means checking
            // KEY_RETURN and KEY_NUMPADENTER.
            case GLFW.GLFW_KEY_KP_ENTER -> KEY_NUMPADENTER;
            // The left and right keys stay separate here too; modifier checks that should ignore
            // the side use ctrlDown and shiftDown instead.
            case GLFW.GLFW_KEY_LEFT_CONTROL -> KEY_LCONTROL;
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> KEY_RCONTROL;
            case GLFW.GLFW_KEY_LEFT_SHIFT -> KEY_LSHIFT;
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> KEY_RSHIFT;
            case GLFW.GLFW_KEY_A -> KEY_A;
            case GLFW.GLFW_KEY_C -> KEY_C;
            case GLFW.GLFW_KEY_F -> KEY_F;
            case GLFW.GLFW_KEY_R -> KEY_R;
            case GLFW.GLFW_KEY_S -> KEY_S;
            case GLFW.GLFW_KEY_V -> KEY_V;
            case GLFW.GLFW_KEY_X -> KEY_X;
            case GLFW.GLFW_KEY_Z -> KEY_Z;
            case GLFW.GLFW_KEY_UP -> KEY_UP;
            case GLFW.GLFW_KEY_DOWN -> KEY_DOWN;
            case GLFW.GLFW_KEY_LEFT -> KEY_LEFT;
            case GLFW.GLFW_KEY_RIGHT -> KEY_RIGHT;
            case GLFW.GLFW_KEY_HOME -> KEY_HOME;
            case GLFW.GLFW_KEY_END -> KEY_END;
            case GLFW.GLFW_KEY_PAGE_UP -> KEY_PRIOR;
            case GLFW.GLFW_KEY_PAGE_DOWN -> KEY_NEXT;
            case GLFW.GLFW_KEY_DELETE -> KEY_DELETE;
            default -> KEY_NONE;
        };
    }

    // key ids (letters follow their QWERTY position)
    public static final int KEY_NONE = 0;
    /**
     * Every value below is distinct; a new constant must not reuse a number, or two keys would
     * compare equal.
     */
    public static final int KEY_ESCAPE = 1;
    public static final int KEY_BACK = 14;
    public static final int KEY_TAB = 15;
    public static final int KEY_RETURN = 28;
    public static final int KEY_LCONTROL = 29;
    public static final int KEY_A = 30;
    public static final int KEY_LSHIFT = 42;
    public static final int KEY_Z = 44;
    public static final int KEY_X = 45;
    public static final int KEY_C = 46;
    public static final int KEY_V = 47;
    public static final int KEY_RSHIFT = 54;
    /**
     * The values are not declared in ascending order: F, R and S fall between the ones above.
     */
    public static final int KEY_F = 33;
    public static final int KEY_R = 19;
    public static final int KEY_S = 31;
    public static final int KEY_NUMPADENTER = 156;
    public static final int KEY_RCONTROL = 157;
    public static final int KEY_HOME = 199;
    public static final int KEY_UP = 200;
    public static final int KEY_PRIOR = 201;
    public static final int KEY_LEFT = 203;
    public static final int KEY_RIGHT = 205;
    public static final int KEY_END = 207;
    public static final int KEY_DOWN = 208;
    public static final int KEY_NEXT = 209;
    public static final int KEY_DELETE = 211;

    // ---- clipboard + modifier state ----

    /** The system clipboard as plain text ("" when there is none). */
    public static String clipboard() {
        // A null read becomes an empty string, so callers can paste without a null check.
        String s = class_310.method_1551().field_1774.method_1460();
        return s == null ? "" : s;
    }

    public static void setClipboard(String s) {
        // Writes through the same field_1774 holder that clipboard reads from.
        class_310.method_1551().field_1774.method_1455(s);
    }

    /** CTRL or SUPER modifier state. */
    public static boolean ctrlDown() {
        // Looks up the current window handle on each call; any of the four keys being held
        // returns true.
        long window = class_310.method_1551().method_22683().method_4490();
        return class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_CONTROL)
                || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_CONTROL)
                || class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_SUPER)
                || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_SUPER);
    }

    /** SHIFT modifier state. */
    public static boolean shiftDown() {
        long window = class_310.method_1551().method_22683().method_4490();
        // Either of the two keys being held returns true.
        return class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_SHIFT)
                || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    /** Raw GLFW state of the given mouse button (true while held). */
    public static boolean mouseDown(int button) {
        // Compares against GLFW's pressed state; button uses GLFW's own numbering, not the ids
        // above.
        return GLFW.glfwGetMouseButton(
                class_310.method_1551().method_22683().method_4490(), button) == GLFW.GLFW_PRESS;
    }
}
