/*
 * Turns strings into textured quads built from glyph bitmaps that Java2D rasterises. For each GUI
 * scale, a Cache resolves the family stack into Fonts and measures ascent, line height and cap
 * height. It renders each character into a white ARGB image on first use and uploads it into the
 * current 1024-square atlas page at a packing cursor. Measuring methods sum cached physical
 * advances and divide by the scale, so even width() can upload textures the first time a character
 * is seen. Every draw method ends in drawGradient, which batches quads per atlas page and
 * interpolates colour across the total width.
 */
package dev.rift.client.ui.render;

import dev.rift.client.util.ColorUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * An AWT-backed truetype font rendered as one gradient-able textured quad per
 * glyph: drop shadow, per-glyph horizontal colour gradients, wrapping/ellipsis
 * and antialiasing at any GUI scale.
 *
 * Glyphs are rasterised on demand with Java2D into white-on-transparent bitmaps
 * and packed into dynamic GL atlas pages; a fresh page opens whenever the current
 * one fills. The draw path snaps the start position to the physical pixel grid.
 * The cache is per GUI-scale, so glyphs are re-rasterised at the new physical size
 * when the scale changes.
 */
public final class RiftFont {

    /**
     * Atlas side in texels. Glyph u/v values are pixel positions divided by this.
     */
    private static final int PAGE = 1024;
    /**
     * Transparent margin around each bitmap and between packed cells; drawGradient subtracts it
     * back out when placing a quad.
     */
    private static final int PAD = 2;

    /**
     * Tried in order per character; see Cache and render.
     */
    private final String[] families;
    private final int style;
    private final float size;
    /** Optical oblique shear applied to every face in the stack. 0 = upright. */
    private final float shear;
    private final Map<Integer, Cache> caches = new HashMap<>();  // keyed by GUI scale

    /** One rasterised glyph: its atlas rect plus the metrics needed to place it. */
    private static final class Glyph {
        int texture;               // atlas page (0 = blank / whitespace)
        float u0, v0, u1, v1;
        /**
         * pw = 0 marks a glyph with nothing to draw. drawGradient tests pw, not texture, and still
         * advances the pen.
         */
        int pw, ph;                // pixel width / height of the rasterised bitmap
        int offX;                  // left-bearing overhang drawn in front of the pen position
        float advance;             // advance in PHYSICAL pixels
    }

    /** The atlas, font instances and shared scratch objects for one GUI-scale. */
    private final class Cache {
        final int scale;                   // physical pixels per logical unit
        final Font[] fonts;                // primary face first, fallbacks after (slanted together)
        /**
         * No transform, antialiased, fractional metrics: the same settings as the hints used when
         * rasterising, so measured bounds and advances match the drawn bitmaps.
         */
        final FontRenderContext frc = new FontRenderContext(null, true, true);
        final Map<Character, Glyph> glyphs = new HashMap<>();
        final List<Integer> pages = new ArrayList<>();
        /**
         * cx and cy are the top-left of the next free cell; rowH is the tallest bitmap in the
         * current row, used to step to the next row.
         */
        int cx = PAD, cy = PAD, rowH;     // pack cursor on the current page
        final float ascent;                 // in PHYSICAL pixels
        /**
         * Ascent plus descent with no leading; every glyph bitmap is this tall plus padding.
         */
        final float lineHeight;
        final float capHeight;              // cap-letter band ("H" visual height), physical px

        Cache(int scale) {
            this.scale = scale;
            // Physical pixel size: for example, size 9 at scale 2 rasterises at 18 px.
            float px = size * scale;
            List<Font> list = new ArrayList<>();
            for (String fam : families) {
                Font f = new Font(fam, style, 1).deriveFont(px);
                // Skip faces the JVM substituted for an unknown family.
                if (f.getFamily().equalsIgnoreCase(fam) || fam.equals(Font.DIALOG) || fam.equals(Font.SANS_SERIF)) {
                    list.add(slant(f));
                }
            }
            // Guarantees at least one face, so fonts[0] below always exists.
            if (list.isEmpty()) {
                list.add(slant(new Font(Font.SANS_SERIF, style, 1).deriveFont(px)));
            }
            fonts = list.toArray(new Font[0]);
            // Metrics come from the primary face only, so fallback glyphs sit on the primary
            // face's baseline and line height.
            LineMetrics lm = fonts[0].getLineMetrics("Ag", frc);
            ascent = lm.getAscent();
            lineHeight = lm.getAscent() + lm.getDescent();
            // Cap height measured from the visual bounds of a capital "H".
            float cap = (float) -fonts[0].createGlyphVector(frc, "H").getVisualBounds().getY();
            capHeight = cap > 0 ? cap : ascent * 0.72f;  // fallback when the measurement fails
        }

        /** Applies the optical oblique to a derived font (no-op when upright). */
        private Font slant(Font f) {
            return shear == 0f ? f : f.deriveFont(AffineTransform.getShearInstance(shear, 0));
        }

        /** Looks up (rasterising and caching on first use) a glyph. */
        Glyph get(char c) {
            // Each character is rasterised and uploaded at most once per Cache; later calls reuse
            // the stored Glyph.
            Glyph g = glyphs.get(c);
            if (g == null) {
                g = render(c);
                glyphs.put(c, g);
            }
            return g;
        }

        private Glyph render(char c) {
            // First face in the stack that can display c, else the last one.
            Font font = fonts[fonts.length - 1];
            for (Font f : fonts) {
                if (f.canDisplay(c)) {
                    font = f;
                    break;
                }
            }
            GlyphVector gv = font.createGlyphVector(frc, new char[]{c});
            float advance = gv.getGlyphMetrics(0).getAdvanceX();
            // Pixel bounds relative to a baseline origin at (0, 0); b.x is negative when the ink
            // overhangs left of the pen.
            Rectangle b = gv.getPixelBounds(frc, 0, 0);
            Glyph g = new Glyph();
            g.advance = advance;
            // Spaces and empty-ink glyphs get no bitmap and keep texture 0, but keep their
            // advance.
            if (c == ' ' || b.width <= 0 || b.height <= 0) {
                g.pw = 0;  // empty glyph: still advances
                return g;
            }
            // Width covers the wider of the advance and the ink's right edge, plus padding on both
            // sides and any left overhang. Example: advance 10.3, b.x = -2, b.width = 13 gives
            // max(10.3, 11) = 11, so 11 + 4 + 2 = 17.
            int w = (int) Math.ceil(Math.max(advance, b.x + b.width)) + PAD * 2 + Math.max(0, -b.x);
            // Every bitmap of the face has the same height, so all quads in a line share the same
            // top.
            int h = (int) Math.ceil(lineHeight) + PAD * 2;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = img.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Fractional metrics keep the rasterised glyph consistent with its sub-pixel advance.
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2.setColor(Color.WHITE);
            // The origin is shifted right by the padding and the overhang so left-hanging ink
            // stays inside the image; the baseline lands at PAD + ascent.
            g2.drawGlyphVector(gv, PAD + Math.max(0, -b.x), PAD + ascent);
            g2.dispose();

            // Pack into the atlas: wrap to the next row, or open a fresh page when full.
            if (cx + w + PAD > PAGE) {
                cx = PAD;
                cy += rowH + PAD;
                rowH = 0;
            }
            // The first glyph creates the first page lazily. A glyph that does not fit below the
            // current row starts a new page, and earlier pages are never written again.
            if (pages.isEmpty() || cy + h + PAD > PAGE) {
                pages.add(newPage());
                cx = PAD;
                cy = PAD;
                rowH = 0;
            }
            int tex = pages.get(pages.size() - 1);
            // getRGB yields packed ARGB ints, which the BGRA plus UNSIGNED_INT_8_8_8_8_REV upload
            // below reads in the same channel order.
            int[] argb = img.getRGB(0, 0, w, h, null, 0, w);
            IntBuffer buf = BufferUtils.createIntBuffer(argb.length);
            // flip() rewinds the buffer to position 0 so the upload reads it from the start.
            buf.put(argb).flip();
            GlStateManager.func_179144_i(tex);
            GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);  // reset unpack state so the upload
            GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);    // starts at the image origin
            GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, cx, cy, w, h, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, buf);
            g.texture = tex;
            g.pw = w;
            g.ph = h;
            // Normalised texture coordinates: cx = 2 with w = 17 gives u0 = 2/1024 and u1 =
            // 19/1024.
            g.u0 = cx / (float) PAGE;
            g.v0 = cy / (float) PAGE;
            g.u1 = (cx + w) / (float) PAGE;
            g.v1 = (cy + h) / (float) PAGE;
            // The same left shift used at rasterisation; drawGradient moves the quad left by it so
            // the ink lines up with the pen.
            g.offX = Math.max(0, -b.x);
            // Leaves PAD texels before the next cell.
            cx += w + PAD;
            rowH = Math.max(rowH, h);
            return g;
        }

        /** Allocates a fresh blank GL atlas page with linear filtering. */
        private int newPage() {
            int tex = TextureUtil.func_110996_a();
            TextureUtil.func_180600_a(tex, 0, PAGE, PAGE);  // allocate storage
            GlStateManager.func_179144_i(tex);
            // Blank the page to fully transparent.
            IntBuffer zero = BufferUtils.createIntBuffer(PAGE * PAGE);
            GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, PAGE, PAGE, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, zero);
            // Linear filtering suits the fractional quad positions that drawGradient produces.
            // Clamp-to-edge stops cells at the page border from sampling the opposite edge.
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            return tex;
        }
    }

    /**
     * @param size     logical font size
     * @param style    {@link Font#PLAIN}, {@link Font#BOLD} or {@link Font#ITALIC}
     * @param families ordered families to resolve via {@link Font}: the first is
     *                 the primary face, later entries are fallbacks for glyphs the
     *                 first lacks
     */
    public RiftFont(float size, int style, String... families) {
        // A shear of 0 means upright faces.
        this(size, style, 0f, families);
    }

    /**
     * @param shear optical oblique applied to every face in the stack
     */
    public RiftFont(float size, int style, float shear, String... families) {
        this.size = size;
        this.style = style;
        this.shear = shear;
        this.families = families;
    }

    /** Returns the cache for the current GUI-scale, creating it on first use. */
    private Cache cache() {
        // Clamped to at least 1. A change of GUI scale selects or creates a different Cache, so
        // glyphs are rasterised again at the new size.
        int scale = Math.max(1, Render2D.scaleFactor());
        Cache c = caches.get(scale);
        if (c == null) {
            c = new Cache(scale);
            caches.put(scale, c);
        }
        return c;
    }

    public float getSize() {
        return size;
    }

    /** Line height in LOGICAL pixels (ascent + descent), for the current GUI scale. */
    public float height() {
        Cache c = cache();
        // For example, a physical line height of 22 at scale 2 gives 11 logical px.
        return c.lineHeight / c.scale;
    }

    /** Distance from the layout top to the baseline in LOGICAL pixels. */
    public float ascent() {
        Cache c = cache();
        return c.ascent / c.scale;
    }

    /** Measured cap-letter band height in LOGICAL pixels. */
    public float capHeight() {
        Cache c = cache();
        return c.capHeight / c.scale;
    }

    /**
     * Top y that optically centers digits/caps on {@code centerY}, based on the
     * cap height rather than the full line height.
     */
    public float capCenterY(float centerY) {
        // The baseline sits at top + ascent and the cap band's centre at baseline - capHeight / 2.
        // Setting that equal to centerY gives top = centerY + capHeight / 2 - ascent.
        return centerY + capHeight() / 2f - ascent();
    }

    /**
     * Horizontal shift of a sheared face's cap band centre, in LOGICAL pixels
     * ({@code shear * capHeight / 2}); 0 when upright.
     */
    public float opticalOffset() {
        // Example: a shear of 0.2 with a cap height of 7 shifts the centre by 0.7 logical px.
        return shear == 0f ? 0f : shear * capHeight() / 2f;
    }

    /** Advance width of a string in LOGICAL pixels. */
    public float width(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        Cache c = cache();
        float w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += c.get(text.charAt(i)).advance;
        }
        // Advances are summed in physical px and divided by the scale once at the end.
        return w / c.scale;
    }

    /** Truncates a string to fit {@code maxWidth} logical px, appending an ellipsis. */
    public String trimToWidth(String text, float maxWidth) {
        // Text that fits is returned unchanged; otherwise the ellipsis width is reserved out of
        // the budget.
        if (width(text) <= maxWidth) {
            return text;
        }
        String ell = "…";
        float budget = maxWidth - width(ell);
        StringBuilder sb = new StringBuilder();
        float w = 0;
        Cache c = cache();
        for (int i = 0; i < text.length(); i++) {
            float a = c.get(text.charAt(i)).advance / c.scale;
            // Stops at the first character that overflows, without trying narrower characters
            // after it. A maxWidth narrower than the ellipsis makes the budget negative, so the
            // result is the ellipsis alone.
            if (w + a > budget) {
                break;
            }
            sb.append(text.charAt(i));
            w += a;
        }
        // Trailing spaces are trimmed before the ellipsis is appended.
        return sb.toString().trim() + ell;
    }

    /** Wraps text to word boundaries at a max width of {@code maxWidth} logical px. */
    public List<String> wrap(String text, float maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Splits on single spaces, so runs of spaces yield empty words that keep the extra spaces.
        // A word wider than maxWidth still takes a line of its own, unbroken. Empty text returns
        // an empty list.
        for (String word : text.split(" ")) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (width(candidate) > maxWidth && line.length() > 0) {
                lines.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(candidate);
            }
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines;
    }

    /** Draws {@code text} with its top-left at {@code (x,y)} in a single color. */
    public float draw(String text, float x, float y, int color) {
        return drawGradient(text, x, y, color, color);
    }

    /** Draws {@code text} horizontally centered on {@code cx}, shifted by {@link #opticalOffset}. */
    public float drawCentered(String text, float cx, float y, int color) {
        // Left edge is half the width left of cx, nudged by the shear offset so slanted caps look
        // centred.
        return draw(text, cx - width(text) / 2f + opticalOffset(), y, color);
    }

    /** Total advance width of {@code text} with {@code spacing} logical px between
     * glyphs. */
    public float widthSpaced(String text, float spacing) {
        // n characters have n - 1 gaps between them.
        return (text == null || text.isEmpty()) ? 0 : width(text) + spacing * (text.length() - 1);
    }

    /** Draws {@code text} glyph by glyph with {@code spacing} logical px between
     * glyphs, optionally with a shadow. Returns the x after the last glyph. */
    public float drawSpaced(String text, float x, float y, float spacing, int color, boolean shadow) {
        for (int i = 0; i < text.length(); i++) {
            String ch = String.valueOf(text.charAt(i));
            if (shadow) {
                drawShadow(ch, x, y, color);
            } else {
                draw(ch, x, y, color);
            }
            // Advance matches width(text) per character, so the end x agrees with widthSpaced.
            x += width(ch) + spacing;
        }
        // Removes the spacing added after the last glyph.
        return text.isEmpty() ? x : x - spacing;
    }

    /** Draws {@code text} with a soft drop shadow behind it, for contrast on any background. */
    public float drawShadow(String text, float x, float y, int color) {
        // Shadow alpha is 45% of the text's alpha.
        int shadow = ColorUtil.withAlpha(0x000000, (int) (ColorUtil.alpha(color) * 0.45f));
        // Offset in logical px: scale 1 gives 1, scale 2 gives 0.5 (1 physical px), scale 4 gives
        // 0.25 * 2 = 0.5 (2 physical px).
        float off = 1f / Math.max(1, Render2D.scaleFactor()) * Math.max(1f, Render2D.scaleFactor() / 2f);
        // Drawn first so the text covers it; the return value comes from the text pass.
        drawGradient(text, x + off, y + off, shadow, shadow);
        return drawGradient(text, x, y, color, color);
    }

    /** Draws {@code text} right-aligned so it ends at {@code rightX}. */
    public float drawRight(String text, float rightX, float y, int color) {
        return draw(text, rightX - width(text), y, color);
    }

    /**
     * Draws {@code text} with top-left at {@code (x, y)} whose color runs from
     * {@code left} to {@code right} along its width. The start position is
     * snapped to the physical pixel grid.
     *
     * @return the x after the last glyph, in logical px
     */
    public float drawGradient(String text, float x, float y, int left, int right) {
        // Empty text, or text fully transparent at both ends, draws nothing and returns x
        // unsnapped.
        if (text == null || text.isEmpty() || (ColorUtil.alpha(left) == 0 && ColorUtil.alpha(right) == 0)) {
            return x;
        }
        Cache c = cache();
        float s = c.scale;
        float totalW = width(text);
        // Only the start is snapped. Advances then add fractional physical px, so later glyphs can
        // fall between pixels.
        float px = Math.round(x * s);   // pen in PHYSICAL px, integer-snapped
        float py = Math.round(y * s);    // top, physical, integer
        float startPx = px;

        Render2D.setup2D();
        // Enable texturing, smooth shading for the gradient, neutral colour.
        GlStateManager.func_179098_w();
        GlStateManager.func_179103_j(GL11.GL_SMOOTH);
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);

        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();
        // Tracks the bound page: a batch is flushed and restarted only when the next glyph lives
        // on a different page, so same-page runs draw in one batch.
        int boundTex = -1;
        boolean drawing = false;

        for (int i = 0; i < text.length(); i++) {
            Glyph g = c.get(text.charAt(i));
            if (g.pw > 0) {
                if (g.texture != boundTex) {
                    if (drawing) {
                        tess.func_78381_a();
                    }
                    GlStateManager.func_179144_i(g.texture);
                    boundTex = g.texture;
                    wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181709_i);
                    drawing = true;
                }
                // Quad corners in logical units, derived from the pen position in physical pixels.
                float gx0 = (px - PAD - g.offX) / s;
                float gy0 = (py - PAD) / s;
                float gx1 = gx0 + g.pw / s;
                float gy1 = gy0 + g.ph / s;
                // Gradient positions at the glyph's left pen and at pen + advance, as fractions of
                // the total width. Example: totalW 40, pen at 10 logical, advance 5 logical gives
                // t0 = 0.25 and t1 = 0.375.
                float t0 = totalW <= 0 ? 0 : ((px - startPx) / s) / totalW;
                float t1 = totalW <= 0 ? 0 : ((px - startPx + g.advance) / s) / totalW;
                int c0 = ColorUtil.lerp(left, right, t0);
                int c1 = ColorUtil.lerp(left, right, t1);
                // Corners go bottom-left, bottom-right, top-right, top-left; left corners take c0
                // and right corners c1, and smooth shading blends across the quad.
                put(wr, gx0, gy1, g.u0, g.v1, c0);
                put(wr, gx1, gy1, g.u1, g.v1, c1);
                put(wr, gx1, gy0, g.u1, g.v0, c1);
                put(wr, gx0, gy0, g.u0, g.v0, c0);
            }
            // Blank glyphs still move the pen.
            px += g.advance;   // pen advances in PHYSICAL px
        }
        if (drawing) {
            tess.func_78381_a();
        }
        Render2D.end2D();
        // Logical x after the last glyph, measured from the snapped start.
        return px / s;
    }

    /**
     * Emits one glyph vertex at logical coordinates {@code (x, y)} with the given
     * color, after {@link Render2D#applyAlpha}.
     */
    private static void put(WorldRenderer wr, float x, float y, float u, float v, int c) {
        // Colour passes through Render2D.applyAlpha before it is split into channels.
        c = Render2D.applyAlpha(c);
        wr.func_181662_b(x, y, 0.0D).func_181673_a(u, v)
                .func_181669_b(ColorUtil.red(c), ColorUtil.green(c), ColorUtil.blue(c), ColorUtil.alpha(c)).func_181675_d();
    }
}
