/* Stand-in for org.lwjgl.input.Keyboard of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package org.lwjgl.input;

public class Keyboard {
    public static final int KEY_BACK = 14;
    public static final int KEY_ESCAPE = 1;
    public static final int KEY_F = 33;
    public static final int KEY_NONE = 0;
    public static final int KEY_NUMPADENTER = 156;
    public static final int KEY_RETURN = 28;
    public static final int KEY_TAB = 15;
    public static void enableRepeatEvents(boolean p0) {}
    public static char getEventCharacter() { return 0; }
    public static int getEventKey() { return 0; }
    public static boolean getEventKeyState() { return false; }
}
