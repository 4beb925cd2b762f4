/* Stand-in for org.lwjgl.util.vector.Matrix4f of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package org.lwjgl.util.vector;

import java.nio.FloatBuffer;

public class Matrix4f {
    public Matrix4f() {}
    public static Vector4f transform(Matrix4f p0, Vector4f p1, Vector4f p2) { return null; }
    public Matrix4f invert() { return null; }
    public Matrix4f load(FloatBuffer p0) { return null; }
}
