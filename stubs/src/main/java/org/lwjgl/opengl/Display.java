/* Stand-in for org.lwjgl.opengl.Display of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package org.lwjgl.opengl;

/** The game window: plain state that the start and the tests set and read. */
public class Display {
    /** The desktop's resolution; the start may set it. */
    public static DisplayMode desktopDisplayMode = new DisplayMode(1920, 1080);
    public static DisplayMode displayMode = new DisplayMode(854, 480);
    public static int x;
    public static int y;
    public static boolean fullscreen;
    public static boolean resizable;
    public static boolean vsync;
    public static boolean active = true;
    public static boolean created = true;

    public static DisplayMode getDesktopDisplayMode() { return desktopDisplayMode; }
    public static DisplayMode getDisplayMode() { return displayMode; }
    public static void setDisplayMode(DisplayMode mode) { displayMode = mode; }
    public static int getWidth() { return displayMode.getWidth(); }
    public static int getHeight() { return displayMode.getHeight(); }
    public static int getX() { return x; }
    public static int getY() { return y; }

    public static void setLocation(int newX, int newY) {
        x = newX;
        y = newY;
    }

    public static boolean isActive() { return active; }
    public static boolean isCreated() { return created; }
    public static boolean isFullscreen() { return fullscreen; }
    public static void setFullscreen(boolean on) { fullscreen = on; }
    public static boolean isResizable() { return resizable; }
    public static void setResizable(boolean on) { resizable = on; }
    public static void setVSyncEnabled(boolean on) { vsync = on; }
}
