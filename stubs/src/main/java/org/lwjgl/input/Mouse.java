/* Stand-in for org.lwjgl.input.Mouse of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package org.lwjgl.input;

public class Mouse {
    public static int getEventButton() { return 0; }
    public static boolean getEventButtonState() { return false; }
    public static int getEventDWheel() { return 0; }
    public static int getEventX() { return 0; }
    public static int getEventY() { return 0; }
    public static int getX() { return 0; }
    public static int getY() { return 0; }
    public static boolean isButtonDown(int p0) { return false; }
}
