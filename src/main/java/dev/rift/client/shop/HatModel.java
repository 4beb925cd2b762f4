/*
 * Turns a hat's JSON model and decoded texture into flat vertex data, and later into a GL texture
 * and display list. parse runs on a worker thread. It checks the size limits, copies the texture
 * pixels and appends interleaved vertices into one array: four per cube face through addElement
 * and four per mesh triangle through addMesh. It also widens bounds along the way. draw runs on
 * the render thread and does the one-time upload, after which the CPU-side arrays are dropped.
 * delete frees the GL objects, and HatManager reads lastUsed to pick which model to evict.
 */
package dev.rift.client.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.IOException;

import net.minecraft.client.renderer.GLAllocation;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;

import org.lwjgl.opengl.GL11;

/**
 * A validated cosmetic hat model: cube elements and an optional triangle mesh from a JSON model
 * file, plus its texture, turned into an OpenGL display list.
 *
 * Limits are checked before the vertex array is allocated.
 *
 * Coordinates are in the model JSON's own units: cubes with "from"/"to" corners, optional
 * transforms and per-face UVs.
 */
public final class HatModel {

    /**
     * Each limit caps a count read from the JSON or the image; going past one makes parse throw an
     * IOException.
     */
    static final int MAX_ELEMENTS = 1024;
    static final int MAX_TEXTURE = 1024;
    static final int MAX_TRIANGLES = 32768;
    /** Hard cap on mesh vertices, checked before any array is allocated. */
    static final int MAX_MESH_VERTICES = 65536;
    private static final float MAX_COORD = 256f;

    /** Interleaved vertices: position(3) + uv(2) + normal(3). */
    private static final int FLOATS_PER_VERTEX = 8;

    final String key;

    /** Parsed vertices, kept until uploaded. */
    private float[] vertices;
    /**
     * Holds the number of floats written into vertices, not vertices; upload walks it in steps of
     * FLOATS_PER_VERTEX.
     */
    private int floatCount;
    /** 0xAARRGGBB, uploaded on first draw (render thread). */
    private int[] pixels;
    /**
     * Texture size, at most MAX_TEXTURE on each side after parse's check.
     */
    private int texW, texH;

    /** The geometric extents, [minXYZ, maxXYZ] in model units. */
    final float[] bounds = { -4, 24, -4, 4, 32, 4 };

    /**
     * -1 means not uploaded. draw uploads while list is negative, and delete resets both handles
     * to -1, so a second delete does nothing.
     */
    private int list = -1;
    private int texture = -1;
    /** Last draw time, used for eviction. */
    long lastUsed = System.currentTimeMillis();

    private HatModel(String key) { this.key = key; }

    /** Parse the model JSON and its decoded PNG into uploadable geometry. */
    static HatModel parse(String key, String json, BufferedImage image) throws IOException {
        // Texture checks come first, so an oversized image is rejected before its pixels are
        // copied.
        if (image == null) throw new IOException("Hat texture is not a readable PNG");
        if (image.getWidth() > MAX_TEXTURE || image.getHeight() > MAX_TEXTURE)
            throw new IOException("Hat texture is too large");
        HatModel m = new HatModel(key);
        m.texW = image.getWidth();
        m.texH = image.getHeight();
        // Copies the whole image as packed ARGB ints, with a row stride of texW.
        m.pixels = image.getRGB(0, 0, m.texW, m.texH, null, 0, m.texW);

        JsonElement root;
        try {
            // Gson parse errors are runtime exceptions; they are rewrapped so callers only handle
            // IOException.
            root = new JsonParser().parse(json);
        } catch (RuntimeException e) {
            throw new IOException("Hat model is not valid JSON", e);
        }
        if (!root.isJsonObject()) throw new IOException("Hat model is not an object");
        JsonObject o = root.getAsJsonObject();
        // An absent format is accepted. A non-numeric one makes getAsInt throw a runtime
        // exception, which HatManager.load also catches.
        if (o.has("format") && o.get("format").getAsInt() != 1)
            throw new IOException("Unsupported hat model format " + o.get("format"));
        JsonArray elements = o.has("elements") && o.get("elements").isJsonArray()
            ? o.getAsJsonArray("elements") : new JsonArray();
        if (elements.size() > MAX_ELEMENTS) throw new IOException("Hat model has too many elements");
        JsonObject mesh = o.has("mesh") && o.get("mesh").isJsonObject() ? o.getAsJsonObject("mesh") : null;
        JsonArray meshV = mesh != null && mesh.has("v") && mesh.get("v").isJsonArray()
            ? mesh.getAsJsonArray("v") : null;
        JsonArray meshI = mesh != null && mesh.has("i") && mesh.get("i").isJsonArray()
            ? mesh.getAsJsonArray("i") : null;
        // A mesh needs both arrays. Indices beyond a multiple of three are ignored, so 31 indices
        // give 10 triangles.
        int triangles = meshV != null && meshI != null ? meshI.size() / 3 : 0;
        if (triangles > MAX_TRIANGLES
                || (meshV != null && meshV.size() / FLOATS_PER_VERTEX > MAX_MESH_VERTICES))
            throw new IOException("Hat model has too many triangles");

        // every cube face and every triangle takes four vertices
        float[] out = new float[(elements.size() * 6 + triangles) * 4 * FLOATS_PER_VERTEX];
        // Sizing example: 2 cubes and 10 triangles allocate (12 + 10) * 4 * 8 = 704 floats. Culled
        // faces leave the tail unused, and n records how much was actually written.
        int n = 0;
        try {
            // getAsJsonObject throws on a non-object element, and the catch turns that into an
            // IOException like any other bad value.
            for (JsonElement el : elements) n = m.addElement(el.getAsJsonObject(), out, n);
            if (triangles > 0) n = m.addMesh(meshV, meshI, out, n);
        } catch (RuntimeException e) {
            throw new IOException("Hat model is malformed", e);
        }
        m.vertices = out;
        m.floatCount = n;
        return m;
    }

    // ---------------------------------------------------------------------------------------
    // Geometry. Per cube "from"/"to" corners, optional transforms (origin + rotation in degrees,
    // X then Y then Z), and faces whose four vertices follow the corner sequence below with
    // "rot" in 90-degree steps.
    // ---------------------------------------------------------------------------------------

    private static final String[] FACES = { "north", "south", "east", "west", "up", "down" };
    /** The eight corners: bit 0 picks x = max, bit 1 picks y = max, bit 2 picks z = max. */
    static final int[][] FACE_CORNERS = {
        {3, 2, 0, 1}, // north (-z)
        {6, 7, 5, 4}, // south (+z)
        {7, 3, 1, 5}, // east  (+x)
        {2, 6, 4, 0}, // west  (-x)
        {2, 3, 7, 6}, // up    (+y)
        {4, 5, 1, 0}, // down  (-y)
    };
    /** Face normals before a cube's transforms. */
    static final float[][] FACE_NORMALS = {
        {0, 0, -1}, {0, 0, 1}, {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0},
    };

    /**
     * Emits one quad per face present in faces, with positions taken from the transformed cube
     * corners, widening bounds as it goes; returns the new write offset into out.
     */
    private int addElement(JsonObject e, float[] out, int n) {
        float[] from = vec(e.getAsJsonArray("from"));
        float[] to = vec(e.getAsJsonArray("to"));
        // inflate grows the cube outward on every axis
        float inflate = e.has("inflate") ? clamp(e.get("inflate").getAsFloat(), -8, 8) : 0;
        // Min and max make the order of from and to irrelevant. inflate is clamped to ±8 first, so
        // from 0 to 2 with inflate 1 gives -1 to 3.
        float[] lo = new float[3], hi = new float[3];
        for (int i = 0; i < 3; i++) {
            lo[i] = Math.min(from[i], to[i]) - inflate;
            hi[i] = Math.max(from[i], to[i]) + inflate;
        }
        // each element can carry a transforms array of (origin, rotation) pairs
        JsonArray tr = e.has("transforms") && e.get("transforms").isJsonArray()
            ? e.getAsJsonArray("transforms") : new JsonArray();
        // Caps the per-element transform work; the exception becomes an IOException in parse.
        if (tr.size() > 64) throw new IllegalArgumentException("too many transforms");
        float[][] origins = new float[tr.size()][];
        float[][][] mats = new float[tr.size()][][];
        // Each transform needs both origin and rotation as three numbers within ±1024, or the
        // whole model is rejected.
        for (int i = 0; i < tr.size(); i++) {
            JsonObject t = tr.get(i).getAsJsonObject();
            origins[i] = vec(t.getAsJsonArray("origin"));
            float[] r = vec(t.getAsJsonArray("rotation"));
            // XYZ = Rz*Ry*Rx: the X rotation acts on the vertex first
            mats[i] = rotation(r[0], r[1], r[2]);
        }
        // corners transformed around each origin, applying the last-listed transform first
        float[][] corners = new float[8][];
        // Example: corner 5 is binary 101, so x and z come from hi and y from lo.
        for (int c = 0; c < 8; c++) {
            float[] v = { (c & 1) != 0 ? hi[0] : lo[0], (c & 2) != 0 ? hi[1] : lo[1], (c & 4) != 0 ? hi[2] : lo[2] };
            // With transforms [A, B], a corner goes through B first and then A, each one a
            // rotation about its own origin.
            for (int i = tr.size() - 1; i >= 0; i--) {
                float[] o = origins[i];
                float[] d = mul(mats[i], v[0] - o[0], v[1] - o[1], v[2] - o[2]);
                v = new float[] { d[0] + o[0], d[1] + o[1], d[2] + o[2] };
            }
            corners[c] = v;
            // bounds only ever grows outward from its initial box.
            for (int a = 0; a < 3; a++) {
                bounds[a] = Math.min(bounds[a], v[a]);
                bounds[a + 3] = Math.max(bounds[a + 3], v[a]);
            }
        }
        JsonObject faces = e.has("faces") && e.get("faces").isJsonObject()
            ? e.getAsJsonObject("faces") : new JsonObject();
        for (int f = 0; f < 6; f++) {
            if (!faces.has(FACES[f]) || !faces.get(FACES[f]).isJsonObject()) continue; // missing face = culled
            JsonObject face = faces.getAsJsonObject(FACES[f]);
            // Without uv the face maps the whole texture from 0 to 1; given values are clamped to
            // -1..2.
            float[] uv = face.has("uv") ? vec4(face.getAsJsonArray("uv")) : new float[] { 0, 0, 1, 1 };
            // rot is taken in whole 90-degree steps and wrapped to 0..3. 180 gives 2, -90 gives 3,
            // 450 gives 1, and 45 truncates to 0.
            int rot = face.has("rot") ? (((face.get("rot").getAsInt() / 90) % 4) + 4) % 4 : 0;
            // four UV corners in face-corner order (u0v0, u1v0, u1v1, u0v1); rotated vertex i
            // takes the UV of corner (i - rot)
            float[][] uvCorners = {
                { uv[0], uv[1] }, { uv[2], uv[1] }, { uv[2], uv[3] }, { uv[0], uv[3] },
            };
            // face normal under the transforms
            float[] nrm = FACE_NORMALS[f];
            // Normals get only the rotations, in the same order as the corners, since the origins
            // only shift positions; rotation keeps them unit length.
            for (int i = tr.size() - 1; i >= 0; i--) {
                nrm = mul(mats[i], nrm[0], nrm[1], nrm[2]);
            }
            // one quad, corners in reversed order so the front faces outward
            for (int k : new int[] { 0, 3, 2, 1 }) {
                float[] p = corners[FACE_CORNERS[f][k]];
                // Example with rot 1: vertex k=0 takes UV corner 3 and k=1 takes corner 0, which
                // turns the texture by one step.
                float[] t = uvCorners[(k + 4 - rot) % 4];
                out[n++] = p[0]; out[n++] = p[1]; out[n++] = p[2];
                out[n++] = t[0]; out[n++] = t[1];
                out[n++] = nrm[0]; out[n++] = nrm[1]; out[n++] = nrm[2];
            }
        }
        return n;
    }

    /** A triangle mesh: "v" holds interleaved vertices (position, uv, normal), "i" holds triangle
     * indices into them. */
    private int addMesh(JsonArray v, JsonArray idx, float[] out, int n) {
        // Trailing floats that do not fill a whole vertex are ignored.
        int count = v.size() / FLOATS_PER_VERTEX;
        // Validate all vertices before emitting any triangle.
        float[] verts = new float[count * FLOATS_PER_VERTEX];
        for (int k = 0; k < count; k++) {
            int b = k * FLOATS_PER_VERTEX;
            for (int a = 0; a < 3; a++) {
                // Positions that are NaN or beyond ±1024 throw; UVs below are only clamped.
                float c = coord(v.get(b + a));
                verts[b + a] = c;
                bounds[a] = Math.min(bounds[a], c);
                bounds[a + 3] = Math.max(bounds[a + 3], c);
            }
            verts[b + 3] = clamp(v.get(b + 3).getAsFloat(), -8, 8);
            verts[b + 4] = clamp(v.get(b + 4).getAsFloat(), -8, 8);
            // normalize the normal; a zero-length one falls back to straight up
            float nx = clamp(v.get(b + 5).getAsFloat(), -1, 1);
            float ny = clamp(v.get(b + 6).getAsFloat(), -1, 1);
            float nz = clamp(v.get(b + 7).getAsFloat(), -1, 1);
            float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            // Example: the normal (1, 1, 0) has length about 1.414 and becomes about (0.707,
            // 0.707, 0), while (5, 0, 0) is first clamped to (1, 0, 0).
            if (len < 1e-6f) { nx = 0; ny = 1; nz = 0; len = 1; }
            verts[b + 5] = nx / len; verts[b + 6] = ny / len; verts[b + 7] = nz / len;
        }
        // Every index is checked against count, so one bad index rejects the whole model rather
        // than reading vertices that do not exist.
        for (int t = 0; t + 2 < idx.size(); t += 3) {
            int a = index(idx.get(t), count), b = index(idx.get(t + 1), count), c = index(idx.get(t + 2), count);
            // Each triangle is emitted as a degenerate quad (last corner repeated) to share the
            // quad batch with the cubes.
            for (int k : new int[] { a, b, c, c }) {
                System.arraycopy(verts, k * FLOATS_PER_VERTEX, out, n, FLOATS_PER_VERTEX);
                n += FLOATS_PER_VERTEX;
            }
        }
        return n;
    }

    /**
     * Rejects any index outside 0..count-1; getAsInt itself throws on non-numbers.
     */
    private static int index(JsonElement e, int count) {
        int i = e.getAsInt();
        if (i < 0 || i >= count) throw new IllegalArgumentException("triangle index out of range");
        return i;
    }

    /** Euler angles: X rotation first (innermost), then Y, then Z — Rz * Ry * Rx. */
    private static float[][] rotation(float rx, float ry, float rz) {
        // Composed right to left, so a vector is multiplied by the X matrix first.
        return mat(axis(2, rz), mat(axis(1, ry), axis(0, rx)));
    }

    /** Row-major rotation by {@code degrees} about one axis (0=X, 1=Y, 2=Z). */
    private static float[][] axis(int a, float degrees) {
        // Example: axis(2, 90) gives c near 0 and s = 1, so mul maps (1, 0, 0) to about (0, 1, 0).
        double r = Math.toRadians(degrees);
        float c = (float) Math.cos(r), s = (float) Math.sin(r);
        switch (a) {
            case 0: return new float[][] { { 1, 0, 0 }, { 0, c, -s }, { 0, s, c } };
            case 1: return new float[][] { { c, 0, s }, { 0, 1, 0 }, { -s, 0, c } };
            default: return new float[][] { { c, -s, 0 }, { s, c, 0 }, { 0, 0, 1 } };
        }
    }

    /**
     * Plain 3x3 product a * b in row-major layout.
     */
    private static float[][] mat(float[][] a, float[][] b) {
        float[][] r = new float[3][3];
        for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++)
            r[i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j];
        return r;
    }

    /**
     * Multiplies m by the column vector (x, y, z).
     */
    private static float[] mul(float[][] m, float x, float y, float z) {
        return new float[] {
            m[0][0] * x + m[0][1] * y + m[0][2] * z,
            m[1][0] * x + m[1][1] * y + m[1][2] * z,
            m[2][0] * x + m[2][1] * y + m[2][2] * z,
        };
    }

    /**
     * Requires exactly three numbers within coord's range; parse wraps the exception into an
     * IOException.
     */
    private static float[] vec(JsonArray a) {
        if (a == null || a.size() != 3) throw new IllegalArgumentException("expected 3 numbers");
        return new float[] { coord(a.get(0)), coord(a.get(1)), coord(a.get(2)) };
    }

    private static float[] vec4(JsonArray a) {
        if (a == null || a.size() != 4) throw new IllegalArgumentException("expected 4 numbers");
        float[] r = new float[4];
        // NaN entries become 0 through clamp instead of being rejected.
        for (int i = 0; i < 4; i++) r[i] = clamp(a.get(i).getAsFloat(), -1, 2);
        return r;
    }

    private static float coord(JsonElement e) {
        float f = e.getAsFloat();
        // NaN and anything beyond ±1024, infinities included, throw here.
        if (Float.isNaN(f) || Math.abs(f) > 1024f) throw new IllegalArgumentException("number out of range");
        return clamp(f, -1024f, 1024f);
    }

    private static float clamp(float v, float lo, float hi) {
        // NaN is mapped to 0 explicitly, because Math.min and Math.max would pass it through
        // unchanged.
        return Float.isNaN(v) ? 0 : Math.max(lo, Math.min(hi, v));
    }

    // ---------------------------------------------------------------------------------------
    // GL
    // ---------------------------------------------------------------------------------------

    /** Draws the model, uploading the texture and display list on first use. */
    void draw() {
        // Refreshed on every draw, so HatManager.evictOldest sees recent use.
        lastUsed = System.currentTimeMillis();
        // Must run on the render thread because it issues GL calls; parse only prepares the arrays
        // on a worker.
        if (list < 0) upload();
        GlStateManager.func_179144_i(texture);
        GlStateManager.func_179148_o(list);
    }

    private void upload() {
        // Texture setup comes before the display list. The pixel array is released afterwards,
        // since it is only needed for this upload.
        texture = TextureUtil.func_110996_a();
        TextureUtil.func_110991_a(texture, texW, texH);
        TextureUtil.func_147955_a(new int[][] { pixels }, texW, texH, 0, 0, false, false);
        GlStateManager.func_179144_i(texture);
        // Nearest filtering keeps each texel sharp when the hat is scaled.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        pixels = null;

        list = GLAllocation.func_74526_a(1);
        // GL_COMPILE records the vertex submission into the list without drawing it now; each
        // later draw replays it.
        GL11.glNewList(list, GL11.GL_COMPILE);
        WorldRenderer wr = Tessellator.func_178181_a().func_178180_c();
        // Quad mode matches the four vertices emitted per cube face and per mesh triangle.
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181710_j);
        float[] v = vertices;
        for (int i = 0; i < floatCount; i += FLOATS_PER_VERTEX) {
            wr.func_181662_b(v[i], v[i + 1], v[i + 2]).func_181673_a(v[i + 3], v[i + 4])
                .func_181663_c(v[i + 5], v[i + 6], v[i + 7]).func_181675_d();
        }
        Tessellator.func_178181_a().func_78381_a();
        GL11.glEndList();
        // Released once compiled; the upload does not repeat while list stays non-negative.
        vertices = null;
    }

    /** Frees the GPU resources (call on the render thread). */
    void delete() {
        // Each handle is reset to -1 after freeing, so repeated calls do nothing.
        if (list >= 0) { GLAllocation.func_74523_b(list); list = -1; }
        if (texture >= 0) { TextureUtil.func_147942_a(texture); texture = -1; }
    }

    boolean uploaded() { return list >= 0; }

}
