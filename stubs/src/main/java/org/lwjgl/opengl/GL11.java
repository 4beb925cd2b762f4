/* Stand-in for org.lwjgl.opengl.GL11 of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package org.lwjgl.opengl;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class GL11 {
    public static final int GL_COMPILE = 0x1300;
    public static final int GL_DEPTH_BUFFER_BIT = 0x100;
    public static final int GL_DEPTH_TEST = 0xB71;
    public static final int GL_FLAT = 0x1D00;
    public static final int GL_GREATER = 0x204;
    public static final int GL_LEQUAL = 0x203;
    public static final int GL_LINEAR = 0x2601;
    public static final int GL_LINES = 0x1;
    public static final int GL_MODELVIEW_MATRIX = 0xBA6;
    public static final int GL_NEAREST = 0x2600;
    public static final int GL_ONE = 0x1;
    public static final int GL_ONE_MINUS_SRC_ALPHA = 0x303;
    public static final int GL_QUADS = 0x7;
    public static final int GL_REPEAT = 0x2901;
    public static final int GL_SMOOTH = 0x1D01;
    public static final int GL_SRC_ALPHA = 0x302;
    public static final int GL_TEXTURE_2D = 0xDE1;
    public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
    public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
    public static final int GL_TEXTURE_WRAP_S = 0x2802;
    public static final int GL_TEXTURE_WRAP_T = 0x2803;
    public static final int GL_UNPACK_ROW_LENGTH = 0xCF2;
    public static final int GL_UNPACK_SKIP_PIXELS = 0xCF4;
    public static final int GL_UNPACK_SKIP_ROWS = 0xCF3;
    public static final int GL_ZERO = 0x0;
    public static void glCallList(int p0) {}
    public static void glClear(int p0) {}
    public static void glEndList() {}
    public static void glGetFloat(int p0, FloatBuffer p1) {}
    public static boolean glIsEnabled(int p0) { return false; }
    public static void glLineWidth(float p0) {}
    public static void glNewList(int p0, int p1) {}
    public static void glNormal3f(float p0, float p1, float p2) {}
    public static void glPixelStorei(int p0, int p1) {}
    public static void glTexParameteri(int p0, int p1, int p2) {}
    public static void glTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, IntBuffer p8) {}
}
