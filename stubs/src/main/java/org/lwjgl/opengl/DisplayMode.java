/* Stand-in for org.lwjgl.opengl.DisplayMode of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package org.lwjgl.opengl;

public class DisplayMode {
    public DisplayMode() {}
    public DisplayMode(int p0, int p1) {}
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
}
