/* Stand-in for org.lwjgl.util.glu.Project of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package org.lwjgl.util.glu;

public class Project {
    public static void gluPerspective(float p0, float p1, float p2, float p3) {}
}
