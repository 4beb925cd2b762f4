/*
 * Turns a HatGeometry into draw calls. texture uploads the baked pixel array once and caches the
 * resulting identifier on the geometry. emit then streams the packed vertex array into an entity
 * render layer bound to that texture. preview uses both to draw a spinning skin head wearing the
 * hat inside a GUI. It builds the two head cubes from the face tables below and clears depth
 * before and after, so the 3D model neither hides nor is hidden by surrounding UI. All state lives
 * on the geometry objects except a counter that keeps uploaded texture identifiers distinct.
 */
package dev.rift.client.shop;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;

import org.lwjgl.opengl.GL11;

/** Renders hat geometry, and the shop's rotating preview of a skin dummy wearing it. */
public final class HatRenderer {

    private static final class_310 mc = class_310.method_1551();
    private static final int FULL_BRIGHT = 0xF000F0;
    /**
     * Counter appended to each uploaded texture's path so every upload gets a distinct identifier;
     * the shown code only increments it and never resets it.
     */
    private static int uploads;

    private HatRenderer() {}

    /** Lazily upload the geometry's baked texture and return its identifier, or null when there is none. */
    static class_2960 texture(HatGeometry hat) {
        // A cached identifier short-circuits, so the pixel copy below runs once per geometry
        // unless gpu is replaced elsewhere.
        if (hat.gpu instanceof class_2960 id) return id;
        int[] pixels = hat.pixels;
        // With no cached identifier and no pixels there is nothing to upload; emit treats the null
        // result as "draw nothing".
        if (pixels == null) return null;
        class_1011 img = new class_1011(hat.texW, hat.texH, false);
        for (int y = 0; y < hat.texH; y++) {
            // Pixels are row-major, so (x, y) sits at y * texW + x; in a 16-wide texture, pixel
            // (3, 2) is index 35. The array must hold at least texW * texH entries.
            for (int x = 0; x < hat.texW; x++) img.method_61941(x, y, pixels[y * hat.texW + x]);
        }
        class_1043 tex = new class_1043(img);
        tex.method_4527(false, false);
        // The counter yields paths hat/0, hat/1 and so on under the riftclient namespace, so two
        // geometries never share an identifier.
        class_2960 id = class_2960.method_60655("riftclient", "hat/" + (uploads++));
        mc.method_1531().method_4616(id, tex);
        hat.gpu = id;
        // release is stored on the geometry so it can later free the registered texture under the
        // same identifier.
        hat.release = () -> mc.method_1531().method_4615(id);
        hat.pixels = null; // the CPU-side pixels are no longer needed once uploaded
        return id;
    }

    /** Emit the hat's vertices into a textured entity render layer with the given light and colour. */
    public static void emit(class_4587 matrices, class_4597 bufferSource, HatGeometry hat,
                            int light, int color, boolean translucent) {
        class_2960 tex = texture(hat);
        if (tex == null) return;
        // Written only when a texture exists, so a geometry with nothing to draw keeps its old
        // timestamp.
        hat.lastUsed = System.currentTimeMillis();
        class_4588 consumer = bufferSource.getBuffer(
                translucent ? class_1921.method_23580(tex) : class_1921.method_23578(tex));
        class_4587.class_4665 entry = matrices.method_23760();
        float[] verts = hat.vertices;
        // Each vertex is 8 floats: position x,y,z, texture u,v, normal x,y,z. The i + 7 bound
        // drops a trailing partial group, so a floatCount of 20 emits two vertices and ignores the
        // last four floats.
        for (int i = 0; i + 7 < hat.floatCount; i += 8) {
            consumer.method_56824(entry, verts[i], verts[i + 1], verts[i + 2])
                    .method_39415(color)
                    .method_22913(verts[i + 3], verts[i + 4])
                    .method_22922(class_4608.field_21444)
                    .method_60803(light)
                    .method_60831(entry, verts[i + 5], verts[i + 6], verts[i + 7]);
        }
    }

    // ---- shop preview: skin dummy head + textured hat in one render pass ----
    private static final int[][][] CORNERS = {
            {{1,1,0},{0,1,0},{0,0,0},{1,0,0}},
            {{0,1,1},{1,1,1},{1,0,1},{0,0,1}},
            {{1,1,1},{1,1,0},{1,0,0},{1,0,1}},
            {{0,1,0},{0,1,1},{0,0,1},{0,0,0}},
            {{1,1,1},{0,1,1},{0,1,0},{1,1,0}},
            {{1,0,0},{0,0,0},{0,0,1},{1,0,1}},
    };
    // Pixel rects {u0,v0,u1,v1} of the head faces on the 64x64 skin texture (hat overlay offset by +32 in u).
    private static final float[][] UV = {
            {8, 8, 16, 16}, {24, 8, 32, 16}, {0, 8, 8, 16},
            {16, 8, 24, 16}, {8, 0, 16, 8}, {16, 0, 24, 8},
    };
    /**
     * One outward normal per face, in the same face order as CORNERS and UV; the three tables must
     * stay index-aligned.
     */
    private static final float[][] NORMALS = {
            {0, 0, -1}, {0, 0, 1}, {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0},
    };

    /**
     * Uses field_1724's skin when it is present, otherwise a second lookup through the client, so
     * the preview still has a skin when field_1724 is null.
     */
    private static class_2960 skin() {
        if (mc.field_1724 != null) return mc.field_1724.method_52814().comp_1626();
        return mc.method_1582().method_52862(mc.method_53462()).comp_1626();
    }

    /**
     * Render a rotating skin head wearing the hat at ({@code cx},{@code cy}) in UI coordinates,
     * scaled so the model fits into roughly {@code size} pixels.
     */
    public static void preview(class_332 ctx, HatGeometry hat, float cx, float cy,
                               float size, float spinDegrees, float alpha) {
        // Centre vertically on the hat bounds (the bare head spans y 24..32) and fit to their extent.
        float[] b = hat != null ? hat.bounds : new float[]{-4, 24, -4, 4, 32, 4};
        // With the fallback bounds {-4,24,-4,4,32,4}, mid is 28, so the later translate by -mid
        // puts the head's centre on the pivot.
        float minY = b[1], maxY = b[4];
        float mid = (minY + maxY) / 2f;
        float maxR = 0f;
        // maxR is the largest horizontal distance of the four bounds corners from the spin axis,
        // i.e. the radius swept while turning; for the bare head it is sqrt(16+16), about 5.66.
        for (int i = 0; i < 2; i++) {
            float x = i == 0 ? b[0] : b[3];
            for (int k = 0; k < 2; k++) {
                float z = k == 0 ? b[2] : b[5];
                maxR = Math.max(maxR, (float) Math.sqrt(x * x + z * z));
            }
        }
        // Fits the larger of the spin diameter and the height padded by 15%: the bare head gives
        // max(11.31, 9.2) = 11.31, so size 40 scales by about 3.54. The floor of 10 stops tiny
        // hats from being blown up.
        float extent = Math.max(maxR * 2f, (maxY - minY) * 1.15f);
        float s = size / Math.max(10f, extent);
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255f)));
        // White RGB with the clamped alpha: alpha 0.5 rounds to 128, giving 0x80FFFFFF.
        int argb = (a << 24) | 0x00FFFFFF;

        // The same call Blur uses to flush queued geometry, so earlier UI is drawn before the
        // depth clear.
        ctx.method_51452();
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT); // fresh depth for the 3D preview
        class_308.method_34742();
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_46416(cx, cy, 200f);
        // Later matrix calls act first on vertices, so each vertex is shifted by -mid, spun,
        // tilted, scaled (with y negated) and only then placed at (cx, cy).
        m.method_22905(s, -s, s);
        m.method_22907(class_7833.field_40714.rotationDegrees(18f));
        m.method_22907(class_7833.field_40716.rotationDegrees(180f + spinDegrees));
        m.method_46416(0f, -mid, 0f);

        class_2960 sk = skin();
        ctx.method_64039(canvas -> {
            class_4587.class_4665 pose = m.method_23760();
            class_4588 add = canvas.getBuffer(class_1921.method_23580(sk));
            // Base head, then the outer overlay layer: uOff 32 selects the overlay rects, and cube
            // inflates that layer by half a unit so it sits just outside the base.
            cube(pose, add, 0f, argb);
            cube(pose, add, 32f, argb);
            // emit reads the top entry of m, which is the same transformed pose the cubes used,
            // and gets the same full-bright light, colour and translucent layer.
            if (hat != null) emit(m, canvas, hat, FULL_BRIGHT, argb, true);
        });

        // Matches the push above; without it the preview transform would stay on the GUI's matrix
        // stack.
        m.method_22909();
        class_308.method_24211();
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT); // clear depth again so later UI is not occluded by the preview
    }

    private static void cube(class_4587.class_4665 pose, class_4588 c, float uOff, int argb) {
        // g inflates the overlay by 0.5 on every side, so 8-unit faces become 9 units. The base
        // cube uses g = 0 and spans x -4..4, y 24..32, z -4..4.
        float g = uOff > 0 ? 0.5f : 0f;
        float x0 = -4 - g, x1 = 4 + g, y0 = 24 - g, y1 = 32 + g, z0 = -4 - g, z1 = 4 + g;
        float[] minV = {x0, y0, z0}, maxV = {x1, y1, z1};
        for (int f = 0; f < 6; f++) {
            // Coordinates are divided by the 64-pixel skin size: the first rect {8,8,16,16} maps
            // to u 0.125..0.25, and with uOff 32 to u 0.625..0.75.
            float u0 = (UV[f][0] + uOff) / 64f, v0 = UV[f][1] / 64f;
            float u1 = (UV[f][2] + uOff) / 64f, v1 = UV[f][3] / 64f;
            float[][] uv = {{u0, v0}, {u1, v0}, {u1, v1}, {u0, v1}};
            float[] n = NORMALS[f];
            for (int cnr = 0; cnr < 4; cnr++) {
                // Each corner flag picks max or min per axis; for example {1,1,0} is (x1, y1, z0),
                // and its uv comes from the same row position in uv.
                int[] ci = CORNERS[f][cnr];
                c.method_56824(pose,
                        ci[0] == 1 ? maxV[0] : minV[0],
                        ci[1] == 1 ? maxV[1] : minV[1],
                        ci[2] == 1 ? maxV[2] : minV[2])
                        .method_39415(argb).method_22913(uv[cnr][0], uv[cnr][1])
                        .method_22922(class_4608.field_21444).method_60803(FULL_BRIGHT)
                        .method_60831(pose, n[0], n[1], n[2]);
            }
        }
    }
}
