/* Stand-in for org.lwjgl.opengl.Display of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package org.lwjgl.opengl;

public class Display {
    public static DisplayMode getDesktopDisplayMode() { return null; }
    public static int getHeight() { return 0; }
    public static int getWidth() { return 0; }
    public static int getX() { return 0; }
    public static int getY() { return 0; }
    public static boolean isActive() { return false; }
    public static boolean isCreated() { return false; }
    public static void setDisplayMode(DisplayMode p0) {}
    public static void setFullscreen(boolean p0) {}
    public static void setLocation(int p0, int p1) {}
    public static void setResizable(boolean p0) {}
    public static void setVSyncEnabled(boolean p0) {}
}
