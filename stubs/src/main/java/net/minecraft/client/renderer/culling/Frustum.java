/* Stand-in for net.minecraft.client.renderer.culling.Frustum of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.culling;

import java.nio.FloatBuffer;
import net.minecraft.util.AxisAlignedBB;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class Frustum {
    /** The six clip planes (a, b, c, d) of projection x modelview, taken when the frustum is made. */
    private final float[] planes = new float[24];
    private double x;
    private double y;
    private double z;

    public Frustum() {
        float[] p = matrix(GL11.GL_PROJECTION_MATRIX);
        float[] m = matrix(GL11.GL_MODELVIEW_MATRIX);
        float[] clip = new float[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                for (int k = 0; k < 4; k++) clip[col * 4 + row] += p[k * 4 + row] * m[col * 4 + k];
            }
        }
        // Left/right, bottom/top, near/far: the w row plus or minus the x, y and z rows.
        for (int i = 0; i < 6; i++) {
            float sign = i % 2 == 0 ? 1.0F : -1.0F;
            for (int col = 0; col < 4; col++) planes[i * 4 + col] = clip[col * 4 + 3] + sign * clip[col * 4 + i / 2];
        }
    }

    private static float[] matrix(int name) {
        FloatBuffer buffer = BufferUtils.createFloatBuffer(16);
        GL11.glGetFloat(name, buffer);
        float[] m = new float[16];
        buffer.get(m);
        return m;
    }

    /** Sets the camera position that boxes are taken relative to. */
    public void func_78547_a(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** False when all eight corners of the box lie outside one clip plane. */
    public boolean func_78546_a(AxisAlignedBB box) {
        double[] xs = {box.field_72340_a - x, box.field_72336_d - x};
        double[] ys = {box.field_72338_b - y, box.field_72337_e - y};
        double[] zs = {box.field_72339_c - z, box.field_72334_f - z};
        for (int i = 0; i < 6; i++) {
            boolean outside = true;
            for (int c = 0; c < 8 && outside; c++) {
                outside = planes[i * 4] * xs[c & 1] + planes[i * 4 + 1] * ys[c >> 1 & 1]
                        + planes[i * 4 + 2] * zs[c >> 2] + planes[i * 4 + 3] <= 0.0;
            }
            if (outside) return false;
        }
        return true;
    }
}
