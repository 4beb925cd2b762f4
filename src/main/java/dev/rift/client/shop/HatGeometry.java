/*
 * Turns a JSON hat model and its texture image into one flat stream of quads, eight floats per
 * vertex. parse checks the image and every count against the caps and allocates the output once at
 * its worst-case size. addElement then writes each cuboid's faces and addMesh appends the
 * triangles; both advance a shared write index and widen bounds. Unchecked errors while reading
 * elements and mesh become IOException. gpu and release stay empty until upload code fills them,
 * and dispose clears them.
 */
package dev.rift.client.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * A parsed hat model: the cuboid elements and the optional triangle mesh
 * flattened to textured quads, plus the hat's texture as ARGB pixels.
 *
 * Sizes are checked against a cap before allocation, so a malformed model
 * fails to parse instead of exhausting memory.
 */
public final class HatGeometry {

    /** Maximum number of cuboid elements. */
    static final int MAX_ELEMENTS = 1024;
    /** Maximum texture width and height. */
    static final int MAX_TEXTURE = 1024;
    /** Maximum number of mesh triangles. */
    static final int MAX_TRIANGLES = 32768;
    /** Maximum number of mesh vertices. */
    static final int MAX_MESH_VERTICES = 65536;
    private static final float MAX_COORD = 256f;

    /** Vertex layout: xyz, u, v, nx, ny, nz. */
    public static final int FLOATS_PER_VERTEX = 8;

    public final String key;
    /** Worst-case vertex stream; only {@link #floatCount} floats are real. */
    public float[] vertices;
    /**
     * Always a multiple of 32, since every face and every triangle writes four 8-float vertices.
     */
    public int floatCount;
    /** Head-local bbox [minX,minY,minZ,maxX,maxY,maxZ], grown by every emitted vertex. */
    public final float[] bounds = {-4f, 24f, -4f, 4f, 32f, 4f};
    /** ARGB pixels of the hat texture. */
    public int[] pixels;
    public int texW, texH;

    /** Render-thread GPU resources, null until uploaded. */
    public Object gpu;
    /** Frees {@link #gpu}; set by the render backend at upload. */
    public Runnable release;
    /** Last-use timestamp in milliseconds. */
    public volatile long lastUsed = System.currentTimeMillis();

    private HatGeometry(String key) {
        this.key = key;
    }

    /**
     * Divides by 32 floats per quad. A model with 5 cuboid faces and 3 triangles has floatCount
     * 256 and reports 8 quads, because each triangle counts as a degenerate quad.
     */
    public int quadCount() {
        return floatCount / (4 * FLOATS_PER_VERTEX);
    }

    /**
     * release is cleared after it runs, so a second dispose never runs it again and only nulls
     * gpu.
     */
    void dispose() {
        if (release != null) {
            release.run();
            release = null;
        }
        gpu = null;
    }

    public static HatGeometry parse(String key, String json, BufferedImage image) throws IOException {
        // The texture is checked first, so a missing or oversized image fails before any JSON is
        // read; 1024 x 1024 still passes.
        if (image == null) throw new IOException("Hat texture is not a readable PNG");
        if (image.getWidth() > MAX_TEXTURE || image.getHeight() > MAX_TEXTURE) {
            throw new IOException("Hat texture is too large");
        }

        HatGeometry m = new HatGeometry(key);
        m.texW = image.getWidth();
        m.texH = image.getHeight();
        // With offset 0 and scan width texW the array is row-major: pixel (x, y) sits at y * texW
        // + x.
        m.pixels = image.getRGB(0, 0, m.texW, m.texH, null, 0, m.texW);

        JsonElement root;
        try {
            root = JsonParser.parseString(json);
        } catch (RuntimeException e) {
            throw new IOException("Hat model is not valid JSON", e);
        }
        if (!root.isJsonObject()) throw new IOException("Hat model is not an object");
        JsonObject o = root.getAsJsonObject();
        try {
            if (o.has("format") && o.get("format").getAsInt() != 1) {
                throw new IOException("Unsupported hat model format " + o.get("format"));
            }
        } catch (RuntimeException e) {
            throw new IOException("Unsupported hat model format " + o.get("format"), e);
        }
        JsonArray elements = o.has("elements") && o.get("elements").isJsonArray()
                ? o.getAsJsonArray("elements") : new JsonArray();
        if (elements.size() > MAX_ELEMENTS) {
            throw new IOException("Hat model has too many elements");
        }
        // Optional triangle mesh, appended after the cuboids.
        JsonObject mesh = o.has("mesh") && o.get("mesh").isJsonObject()
                ? o.getAsJsonObject("mesh") : null;
        JsonArray meshV = mesh != null && mesh.has("v") && mesh.get("v").isJsonArray()
                ? mesh.getAsJsonArray("v") : null;
        JsonArray meshI = mesh != null && mesh.has("i") && mesh.get("i").isJsonArray()
                ? mesh.getAsJsonArray("i") : null;
        // triangles stays 0 unless both v and i are arrays. Leftover indices past a multiple of 3
        // are not counted.
        int triangles = meshV != null && meshI != null ? meshI.size() / 3 : 0;
        // The vertex cap is checked on the float count divided by 8: 524288 floats pass, 524296 do
        // not.
        if (triangles > MAX_TRIANGLES || (meshV != null && meshV.size() / FLOATS_PER_VERTEX > MAX_MESH_VERTICES)) {
            throw new IOException("Hat model has too many triangles");
        }

        // 6 faces · 4 corners · 8 floats per cuboid, + 4 per mesh triangle
        // (the fourth copies the third = degenerate quad), allocated ONCE at
        // the worst case.
        float[] out = new float[(elements.size() * 6 + triangles) * 4 * FLOATS_PER_VERTEX];
        // n is the write index, passed to each helper and returned advanced. For sizing, 3 cuboids
        // and 10 triangles reserve (18 + 10) * 32 = 896 floats.
        int n = 0;
        // Cuboids are written before the mesh. A non-object element, a bad array or an
        // out-of-range number throws here and is reported as a malformed model.
        try {
            for (JsonElement el : elements) n = m.addElement(el.getAsJsonObject(), out, n);
            if (triangles > 0) n = m.addMesh(meshV, meshI, out, n);
        } catch (RuntimeException e) {
            throw new IOException("Hat model is malformed", e);
        }
        m.vertices = out;
        m.floatCount = n;
        return m;
    }

    /** Each face's four corners, as indices into the 8 cuboid corners
     *  (bit0=x, bit1=y, bit2=z). */
    private static final String[] FACES = {"north", "south", "east", "west", "up", "down"};
    public static final int[][] FACE_CORNERS = {
            {3, 2, 0, 1}, // north  z = from
            {6, 7, 5, 4}, // south  z = to
            {7, 3, 1, 5}, // east   x = to
            {2, 6, 4, 0}, // west   x = from
            {2, 3, 7, 6}, // up     y = to
            {4, 5, 1, 0}  // down   y = from
    };
    /** Outward normal per face. */
    public static final float[][] FACE_NORMALS = {
            {0, 0, -1}, {0, 0, 1}, {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}
    };

    private int addElement(JsonObject e, float[] out, int n) {
        float[] from = vec(e.getAsJsonArray("from"));
        float[] to = vec(e.getAsJsonArray("to"));
        float inflate = e.has("inflate") ? clamp(e.get("inflate").getAsFloat(), -8, 8) : 0;
        float[] lo = new float[3], hi = new float[3];
        // min and max let from and to come in either order, and inflate grows both sides: [0,0,0]
        // to [8,4,8] with inflate 0.5 spans -0.5..8.5, -0.5..4.5 and -0.5..8.5.
        for (int i = 0; i < 3; i++) {
            lo[i] = Math.min(from[i], to[i]) - inflate;
            hi[i] = Math.max(from[i], to[i]) + inflate;
        }

        JsonArray tr = e.has("transforms") && e.get("transforms").isJsonArray()
                ? e.getAsJsonArray("transforms") : new JsonArray();
        // More than 64 transforms is refused. Each matrix is built once here and reused for every
        // corner and normal.
        if (tr.size() > 64) throw new IllegalArgumentException("too many transforms");
        float[][] origins = new float[tr.size()][];
        float[][][] mats = new float[tr.size()][][];
        for (int i = 0; i < tr.size(); i++) {
            JsonObject t = tr.get(i).getAsJsonObject();
            origins[i] = vec(t.getAsJsonArray("origin"));
            float[] r = vec(t.getAsJsonArray("rotation"));
            mats[i] = rotation(r[0], r[1], r[2]);
        }

        float[][] corners = new float[8][];
        for (int c = 0; c < 8; c++) {
            float[] v = {(c & 1) != 0 ? hi[0] : lo[0], (c & 2) != 0 ? hi[1] : lo[1], (c & 4) != 0 ? hi[2] : lo[2]};
            // Each step rotates about that transform's origin by subtracting the origin, rotating
            // and adding it back. Looping from the end makes the first listed transform the
            // outermost one.
            for (int i = tr.size() - 1; i >= 0; i--) { // last transform first
                float[] o = origins[i];
                float[] d = mul(mats[i], v[0] - o[0], v[1] - o[1], v[2] - o[2]);
                v = new float[]{d[0] + o[0], d[1] + o[1], d[2] + o[2]};
            }
            corners[c] = v;
            for (int a = 0; a < 3; a++) { // bbox tracks the TRANSFORMED corners —
                bounds[a] = Math.min(bounds[a], v[a]); // exactly what the faces render
                bounds[a + 3] = Math.max(bounds[a + 3], v[a]);
            }
        }

        JsonObject faces = e.has("faces") && e.get("faces").isJsonObject()
                ? e.getAsJsonObject("faces") : new JsonObject();
        for (int f = 0; f < 6; f++) {
            // Faces that are absent or not objects emit nothing, which is why floatCount can fall
            // short of the reserved size.
            if (!faces.has(FACES[f]) || !faces.get(FACES[f]).isJsonObject()) continue;
            JsonObject face = faces.getAsJsonObject(FACES[f]);
            float[] uv = face.has("uv") ? vec4(face.getAsJsonArray("uv")) : new float[]{0, 0, 1, 1};
            // rot counts whole quarter turns folded into 0..3: 90 gives 1, -90 gives 3, 450 gives
            // 1, and 45 gives 0 because integer division truncates.
            int rot = face.has("rot") ? ((face.get("rot").getAsInt() / 90) % 4 + 4) % 4 : 0;

            float[][] uvCorners = {
                    {uv[0], uv[1]}, {uv[2], uv[1]}, {uv[2], uv[3]}, {uv[0], uv[3]}
            };
            float[] nrm = FACE_NORMALS[f];
            // Normals take the same matrices in the same order but skip the origin shift, since
            // they are directions. Pure rotations keep them at unit length.
            for (int i = tr.size() - 1; i >= 0; i--) nrm = mul(mats[i], nrm[0], nrm[1], nrm[2]);

            // emit corners in [0,3,2,1] order
            int[] order = {0, 3, 2, 1};
            // Each k indexes both the face's corner row and the uv corners. With rot 0, k = 3
            // pairs FACE_CORNERS[f][3] with (uv[0], uv[3]).
            for (int k : order) {
                float[] p = corners[FACE_CORNERS[f][k]];
                float[] t = uvCorners[((k + (4 - rot)) % 4)]; // rotate UVs by rot quarter turns
                out[n++] = p[0]; out[n++] = p[1]; out[n++] = p[2];
                out[n++] = t[0]; out[n++] = t[1];
                out[n++] = nrm[0]; out[n++] = nrm[1]; out[n++] = nrm[2];
            }
        }
        return n;
    }

    /** Triangle mesh: 8 floats per vertex (xyz, u, v, normal), indices in triples. */
    private int addMesh(JsonArray v, JsonArray idx, float[] out, int n) {
        // A float count not divisible by 8 drops its trailing partial vertex. All vertices are
        // checked and normalised into verts before any index is read.
        int count = v.size() / FLOATS_PER_VERTEX;
        float[] verts = new float[count * FLOATS_PER_VERTEX];
        for (int k = 0; k < count; k++) {
            int b = k * FLOATS_PER_VERTEX;
            for (int a = 0; a < 3; a++) {
                float c = coord(v.get(b + a));
                verts[b + a] = c;
                bounds[a] = Math.min(bounds[a], c); // bbox tracks the vertices
                bounds[a + 3] = Math.max(bounds[a + 3], c);
            }
            verts[b + 3] = clamp(v.get(b + 3).getAsFloat(), -8, 8);
            verts[b + 4] = clamp(v.get(b + 4).getAsFloat(), -8, 8);
            // Normal parts are clamped to -1..1, then scaled to unit length: (0.3, 0.4, 0) has
            // length 0.5 and becomes (0.6, 0.8, 0).
            float nx = clamp(v.get(b + 5).getAsFloat(), -1, 1);
            float ny = clamp(v.get(b + 6).getAsFloat(), -1, 1);
            float nz = clamp(v.get(b + 7).getAsFloat(), -1, 1);
            float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            if (len < 1e-6f) { // degenerate normal
                nx = 0; ny = 1; nz = 0; len = 1; // fall back to +y
            }
            verts[b + 5] = nx / len;
            verts[b + 6] = ny / len;
            verts[b + 7] = nz / len;
        }
        // Reads indices in triples. One or two leftover indices at the end are skipped, matching
        // the size / 3 count used for allocation.
        for (int t = 0; t + 2 < idx.size(); t += 3) {
            int a = index(idx.get(t), count), b = index(idx.get(t + 1), count),
                    c = index(idx.get(t + 2), count);
            for (int k : new int[]{a, b, c, c}) { // repeat the last vertex: degenerate quad
                // Copies all 8 floats, so a vertex shared by several triangles is written once per
                // triangle that uses it. Each triangle adds 32 floats.
                System.arraycopy(verts, k * FLOATS_PER_VERTEX, out, n, FLOATS_PER_VERTEX);
                n += FLOATS_PER_VERTEX;
            }
        }
        return n;
    }

    private static int index(JsonElement e, int count) {
        int i = e.getAsInt();
        if (i < 0 || i >= count) throw new IllegalArgumentException("triangle index out of range");
        return i;
    }

    /** Rotation matrix from Euler angles in degrees. */
    private static float[][] rotation(float rx, float ry, float rz) {
        // For example, rotation(0, 90, 0) sends (1, 0, 0) to (0, 0, -1) and (0, 0, 1) to (1, 0,
        // 0), up to float rounding.
        float[][] x = axis(0, rx), y = axis(1, ry), z = axis(2, rz);
        return mat(z, mat(y, x)); // R = Rz * Ry * Rx (applied x first)
    }

    private static float[][] axis(int a, float degrees) {
        double r = Math.toRadians(degrees);
        float c = (float) Math.cos(r), s = (float) Math.sin(r);
        return switch (a) {
            case 0 -> new float[][]{{1, 0, 0}, {0, c, -s}, {0, s, c}};
            case 1 -> new float[][]{{c, 0, s}, {0, 1, 0}, {-s, 0, c}};
            default -> new float[][]{{c, -s, 0}, {s, c, 0}, {0, 0, 1}};
        };
    }

    private static float[][] mat(float[][] a, float[][] b) {
        float[][] r = new float[3][3];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                r[i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j];
        return r;
    }

    private static float[] mul(float[][] m, float x, float y, float z) {
        return new float[]{
                m[0][0] * x + m[0][1] * y + m[0][2] * z,
                m[1][0] * x + m[1][1] * y + m[1][2] * z,
                m[2][0] * x + m[2][1] * y + m[2][2] * z
        };
    }

    /**
     * Null or wrong-length arrays throw. A missing from, to, origin or rotation key arrives here
     * as null.
     */
    private static float[] vec(JsonArray a) {
        if (a == null || a.size() != 3) throw new IllegalArgumentException("expected 3 numbers");
        return new float[]{coord(a.get(0)), coord(a.get(1)), coord(a.get(2))};
    }

    private static float[] vec4(JsonArray a) {
        if (a == null || a.size() != 4) throw new IllegalArgumentException("expected 4 numbers");
        float[] r = new float[4];
        for (int i = 0; i < 4; i++) r[i] = clamp(a.get(i).getAsFloat(), -1f, 2f);
        return r;
    }

    /**
     * Throws for NaN and for magnitudes above 1024, infinities included, so the clamp after it
     * never changes the value.
     */
    private static float coord(JsonElement e) {
        float f = e.getAsFloat();
        if (Float.isNaN(f) || Math.abs(f) > 1024f) throw new IllegalArgumentException("number out of range");
        return clamp(f, -1024f, 1024f);
    }

    /**
     * Maps NaN to 0, because Math.max and Math.min would otherwise pass NaN through.
     */
    private static float clamp(float v, float lo, float hi) {
        return Float.isNaN(v) ? 0 : Math.max(lo, Math.min(hi, v));
    }
}
