/* Stand-in for org.lwjgl.BufferUtils of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package org.lwjgl;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class BufferUtils {
    public static FloatBuffer createFloatBuffer(int p0) { return null; }
    public static IntBuffer createIntBuffer(int p0) { return null; }
}
