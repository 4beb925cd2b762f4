/* Stand-in for org.lwjgl.input.Keyboard of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package org.lwjgl.input;

import java.util.ArrayDeque;

/**
 * The keyboard as LWJGL 2 shows it: a queue of key events read with {@link #next()} and the
 * down state of each key. The start and the tests feed it with {@link #pushEvent}.
 */
public class Keyboard {
    public static final int KEY_NONE = 0;
    public static final int KEY_ESCAPE = 1;
    public static final int KEY_BACK = 14;
    public static final int KEY_TAB = 15;
    public static final int KEY_A = 30;
    public static final int KEY_F = 33;
    public static final int KEY_Z = 44;
    public static final int KEY_V = 47;
    public static final int KEY_RETURN = 28;
    public static final int KEY_LCONTROL = 29;
    public static final int KEY_LSHIFT = 42;
    public static final int KEY_RSHIFT = 54;
    public static final int KEY_LMENU = 56;
    public static final int KEY_NUMPADENTER = 156;
    public static final int KEY_RCONTROL = 157;
    public static final int KEY_RMENU = 184;
    public static final int KEY_DELETE = 211;
    public static final int KEY_LMETA = 219;
    public static final int KEY_RMETA = 220;

    /** LWJGL 2's key names (its KEY_ constant without the prefix), by key code. */
    private static final String[] NAMES = new String[256];
    static {
        String table = "0 NONE 1 ESCAPE 2 1 3 2 4 3 5 4 6 5 7 6 8 7 9 8 10 9 11 0 12 MINUS 13 EQUALS 14 BACK 15 TAB"
                + " 16 Q 17 W 18 E 19 R 20 T 21 Y 22 U 23 I 24 O 25 P 26 LBRACKET 27 RBRACKET 28 RETURN 29 LCONTROL"
                + " 30 A 31 S 32 D 33 F 34 G 35 H 36 J 37 K 38 L 39 SEMICOLON 40 APOSTROPHE 41 GRAVE 42 LSHIFT"
                + " 43 BACKSLASH 44 Z 45 X 46 C 47 V 48 B 49 N 50 M 51 COMMA 52 PERIOD 53 SLASH 54 RSHIFT 55 MULTIPLY"
                + " 56 LMENU 57 SPACE 58 CAPITAL 59 F1 60 F2 61 F3 62 F4 63 F5 64 F6 65 F7 66 F8 67 F9 68 F10"
                + " 69 NUMLOCK 70 SCROLL 71 NUMPAD7 72 NUMPAD8 73 NUMPAD9 74 SUBTRACT 75 NUMPAD4 76 NUMPAD5 77 NUMPAD6"
                + " 78 ADD 79 NUMPAD1 80 NUMPAD2 81 NUMPAD3 82 NUMPAD0 83 DECIMAL 87 F11 88 F12 156 NUMPADENTER"
                + " 157 RCONTROL 181 DIVIDE 183 SYSRQ 184 RMENU 197 PAUSE 199 HOME 200 UP 201 PRIOR 203 LEFT 205 RIGHT"
                + " 207 END 208 DOWN 209 NEXT 210 INSERT 211 DELETE 219 LMETA 220 RMETA";
        String[] t = table.split(" ");
        for (int i = 0; i < t.length; i += 2) NAMES[Integer.parseInt(t[i])] = t[i + 1];
    }

    private static final class KeyEvent {
        final int key;
        final char ch;
        final boolean down;

        KeyEvent(int key, char ch, boolean down) {
            this.key = key;
            this.ch = ch;
            this.down = down;
        }
    }

    private static final ArrayDeque<KeyEvent> queue = new ArrayDeque<>();
    private static final boolean[] down = new boolean[256];
    private static KeyEvent current = new KeyEvent(KEY_NONE, '\0', false);

    /** Queues a key event (stand-in only) and sets the key's down state. */
    public static synchronized void pushEvent(int key, char ch, boolean pressed) {
        queue.add(new KeyEvent(key, ch, pressed));
        if (key >= 0 && key < down.length) down[key] = pressed;
    }

    /** Moves to the next queued event; false when none is left. */
    public static synchronized boolean next() {
        KeyEvent e = queue.poll();
        if (e == null) return false;
        current = e;
        return true;
    }

    public static synchronized int getEventKey() { return current.key; }
    public static synchronized char getEventCharacter() { return current.ch; }
    public static synchronized boolean getEventKeyState() { return current.down; }

    public static synchronized boolean isKeyDown(int key) { return key >= 0 && key < down.length && down[key]; }

    /** The key's name, e.g. "RSHIFT", or null for an unknown code. */
    public static String getKeyName(int key) { return key >= 0 && key < NAMES.length ? NAMES[key] : null; }

    public static void enableRepeatEvents(boolean enable) {}
}
