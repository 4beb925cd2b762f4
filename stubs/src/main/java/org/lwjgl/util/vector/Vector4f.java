/* Stand-in for org.lwjgl.util.vector.Vector4f of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package org.lwjgl.util.vector;

public class Vector4f {
    public float x;
    public float y;
    public float z;
    public Vector4f() {}
    public Vector4f(float p0, float p1, float p2, float p3) {}
}
