/* Stand-in for org.lwjgl.opengl.GL12 of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package org.lwjgl.opengl;

public class GL12 {
    public static final int GL_BGRA = 0x80E1;
    public static final int GL_CLAMP_TO_EDGE = 0x812F;
    public static final int GL_UNSIGNED_INT_8_8_8_8_REV = 0x8367;
}
