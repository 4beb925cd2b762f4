/* Stand-in for org.lwjgl.opengl.GL11 of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package org.lwjgl.opengl;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The GL driver: drawing does nothing; the enabled capabilities and the matrix stacks are kept and can be read back. */
public class GL11 {
    public static final int GL_ALPHA_TEST = 0xBC0;
    public static final int GL_BLEND = 0xBE2;
    public static final int GL_COMPILE = 0x1300;
    public static final int GL_CULL_FACE = 0xB44;
    public static final int GL_DEPTH_BUFFER_BIT = 0x100;
    public static final int GL_DEPTH_TEST = 0xB71;
    public static final int GL_DST_COLOR = 0x306;
    public static final int GL_FLAT = 0x1D00;
    public static final int GL_FOG = 0xB60;
    public static final int GL_GREATER = 0x204;
    public static final int GL_LEQUAL = 0x203;
    public static final int GL_LIGHTING = 0xB50;
    public static final int GL_LINEAR = 0x2601;
    public static final int GL_LINES = 0x1;
    public static final int GL_MODELVIEW = 0x1700;
    public static final int GL_MODELVIEW_MATRIX = 0xBA6;
    public static final int GL_NEAREST = 0x2600;
    public static final int GL_ONE = 0x1;
    public static final int GL_ONE_MINUS_DST_COLOR = 0x307;
    public static final int GL_ONE_MINUS_SRC_ALPHA = 0x303;
    public static final int GL_ONE_MINUS_SRC_COLOR = 0x301;
    public static final int GL_PROJECTION = 0x1701;
    public static final int GL_PROJECTION_MATRIX = 0xBA7;
    public static final int GL_QUADS = 0x7;
    public static final int GL_REPEAT = 0x2901;
    public static final int GL_RESCALE_NORMAL = 0x803A;
    public static final int GL_SCISSOR_TEST = 0xC11;
    public static final int GL_SMOOTH = 0x1D01;
    public static final int GL_SRC_ALPHA = 0x302;
    public static final int GL_SRC_COLOR = 0x300;
    public static final int GL_TEXTURE = 0x1702;
    public static final int GL_TEXTURE_2D = 0xDE1;
    public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
    public static final int GL_TEXTURE_MATRIX = 0xBA8;
    public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
    public static final int GL_TEXTURE_WRAP_S = 0x2802;
    public static final int GL_TEXTURE_WRAP_T = 0x2803;
    public static final int GL_TRIANGLE_FAN = 0x6;
    public static final int GL_UNPACK_ROW_LENGTH = 0xCF2;
    public static final int GL_UNPACK_SKIP_PIXELS = 0xCF4;
    public static final int GL_UNPACK_SKIP_ROWS = 0xCF3;
    public static final int GL_VIEWPORT = 0xBA2;
    public static final int GL_ZERO = 0x0;

    /** Capabilities switched on with glEnable. */
    private static final Set<Integer> enabled = new HashSet<>();
    /** Matrix stacks by mode; the last element is the current matrix (column-major). */
    private static final Map<Integer, ArrayDeque<float[]>> stacks = new HashMap<>();
    private static int matrixMode = GL_MODELVIEW;
    private static int nextTexture = 1;
    private static int nextList = 1;

    static {
        for (int mode : new int[] {GL_MODELVIEW, GL_PROJECTION, GL_TEXTURE}) {
            ArrayDeque<float[]> stack = new ArrayDeque<>();
            stack.push(identity());
            stacks.put(mode, stack);
        }
    }

    private static float[] identity() {
        float[] m = new float[16];
        m[0] = m[5] = m[10] = m[15] = 1;
        return m;
    }

    private static synchronized float[] current() { return stacks.get(matrixMode).peek(); }

    /** current = current * m, both column-major. */
    private static synchronized void mult(float[] m) {
        float[] c = current();
        float[] r = new float[16];
        for (int col = 0; col < 4; col++)
            for (int row = 0; row < 4; row++) {
                float v = 0;
                for (int k = 0; k < 4; k++) v += c[k * 4 + row] * m[col * 4 + k];
                r[col * 4 + row] = v;
            }
        System.arraycopy(r, 0, c, 0, 16);
    }

    public static synchronized void glEnable(int cap) { enabled.add(cap); }
    public static synchronized void glDisable(int cap) { enabled.remove(cap); }
    public static synchronized boolean glIsEnabled(int cap) { return enabled.contains(cap); }

    /**
     * An unknown mode is stored as is, and the next matrix call then throws NullPointerException
     * in current(), whereas OpenGL rejects it with GL_INVALID_ENUM and keeps the old mode.
     */
    public static synchronized void glMatrixMode(int mode) { matrixMode = mode; }
    public static synchronized void glLoadIdentity() { System.arraycopy(identity(), 0, current(), 0, 16); }
    public static synchronized void glPushMatrix() { stacks.get(matrixMode).push(current().clone()); }

    public static synchronized void glPopMatrix() {
        if (stacks.get(matrixMode).size() > 1) stacks.get(matrixMode).pop();
    }

    /** Multiplies the current matrix by the 16 floats (column-major) at the buffer's position. */
    public static void glMultMatrix(FloatBuffer m) {
        float[] f = new float[16];
        for (int i = 0; i < 16; i++) f[i] = m.get(m.position() + i);
        mult(f);
    }

    public static void glTranslatef(float x, float y, float z) {
        float[] m = identity();
        m[12] = x;
        m[13] = y;
        m[14] = z;
        mult(m);
    }

    public static void glScalef(float x, float y, float z) {
        float[] m = identity();
        m[0] = x;
        m[5] = y;
        m[10] = z;
        mult(m);
    }

    /** Rotates by angle degrees about the axis (x, y, z). */
    public static void glRotatef(float angle, float x, float y, float z) {
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        if (len == 0) return;
        x /= len;
        y /= len;
        z /= len;
        float c = (float) Math.cos(Math.toRadians(angle));
        float s = (float) Math.sin(Math.toRadians(angle));
        float t = 1 - c;
        float[] m = identity();
        m[0] = x * x * t + c;
        m[1] = y * x * t + z * s;
        m[2] = x * z * t - y * s;
        m[4] = x * y * t - z * s;
        m[5] = y * y * t + c;
        m[6] = y * z * t + x * s;
        m[8] = x * z * t + y * s;
        m[9] = y * z * t - x * s;
        m[10] = z * z * t + c;
        mult(m);
    }

    /** Writes the modelview, projection or texture matrix at the buffer's position, leaving the position. */
    public static synchronized void glGetFloat(int pname, FloatBuffer params) {
        int mode = pname == GL_MODELVIEW_MATRIX ? GL_MODELVIEW : pname == GL_PROJECTION_MATRIX ? GL_PROJECTION
                : pname == GL_TEXTURE_MATRIX ? GL_TEXTURE : -1;
        // Any other pname leaves the buffer unwritten in this stub, while OpenGL fills in the
        // requested state.
        if (mode < 0) return;
        float[] m = stacks.get(mode).peek();
        for (int i = 0; i < 16; i++) params.put(params.position() + i, m[i]);
    }

    /** GL_VIEWPORT: 0, 0 and the display's size. */
    public static void glGetInteger(int pname, IntBuffer params) {
        // The viewport is fixed at the origin and the display's size here, while OpenGL returns
        // the box last set with glViewport.
        if (pname != GL_VIEWPORT) return;
        int p = params.position();
        params.put(p, 0).put(p + 1, 0).put(p + 2, Display.getWidth()).put(p + 3, Display.getHeight());
    }

    /** A new texture id. */
    public static synchronized int glGenTextures() { return nextTexture++; }

    /** The first of range new display-list ids. */
    public static synchronized int glGenLists(int range) {
        int first = nextList;
        nextList += range;
        return first;
    }

    public static void glCallList(int p0) {}
    public static void glClear(int p0) {}
    public static void glEndList() {}
    public static void glLineWidth(float p0) {}
    /**
     * Nothing is recorded between glNewList and glEndList here: matrix calls made meanwhile change
     * the stacks at once, and glCallList replays nothing. In OpenGL, GL_COMPILE stores those calls
     * without running them, and glCallList runs them.
     */
    public static void glNewList(int p0, int p1) {}
    public static void glNormal3f(float p0, float p1, float p2) {}
    public static void glPixelStorei(int p0, int p1) {}
    public static void glScissor(int x, int y, int width, int height) {}
    public static void glTexParameteri(int p0, int p1, int p2) {}
    public static void glTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, IntBuffer p8) {}
}
