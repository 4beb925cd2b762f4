/*
 * Renders text from glyph images that Java2D draws on demand and copies into 1024-pixel atlas
 * pages. One glyph cache is kept per GUI scale factor, so glyphs are rasterised at the real pixel
 * size. Every measure and draw call goes through cache(), which picks the cache for the current
 * Render2D scale; sizes are worked out in pixels and divided by that scale to give logical units.
 * Drawing resolves glyphs first, uploads any page changed since the last draw, then emits one
 * textured quad per visible glyph, with colours interpolated across the string's width. Each
 * character uses the first listed family able to show it, with a sans-serif fallback.
 */
package dev.rift.client.ui;

import dev.rift.client.render.RiftLayers;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4588;

/** A DPI-aware glyph-atlas font: Java2D rasterizes glyphs into NativeImage-backed atlas pages,
 *  which are drawn as textured quads through {@link RiftLayers}. */
public final class RiftFont {
    /**
     * Atlas side length in pixels, and the gap kept around and between glyph cells.
     */
    private static final int PAGE = 1024, PAD = 2;

    /**
     * Shared by all fonts, so every page gets a distinct texture id; it only counts up.
     */
    private static int pageCounter = 0;

    private final String[] families;
    private final int style;
    private final float size;
    private final float shear; // optional italic-ish slant (0 = upright)
    /**
     * Keyed by scale factor; a cache is created for each new scale and never removed.
     */
    private final Map<Integer, Cache> caches = new HashMap<>(); // one cache per scale factor

    /** A glyph-atlas page backed by a registered dynamic texture. */
    private static final class Page {
        final class_2960 id;
        final class_1043 texture;
        final class_1011 image;
        /**
         * Set when glyph pixels are written, and cleared by drawGradient after uploading the
         * texture.
         */
        boolean dirty;

        /**
         * A new page is created only when the next glyph does not fit on the current one, and is
         * registered under an id built from pageCounter.
         */
        Page() {
            image = new class_1011(PAGE, PAGE, true);
            texture = new class_1043(image);
            texture.method_4527(true, false);
            id = class_2960.method_60655("riftclient", "dynamic/font_" + (pageCounter++));
            class_310.method_1551().method_1531().method_4616(id, texture);
        }
    }

    private static final class Glyph {
        /**
         * u/v are page fractions in [0,1]; pw and ph are the cell's pixel size including padding,
         * and pw = 0 marks a glyph with nothing to draw. offX is the left overhang, and advance is
         * in pixels.
         */
        Page page; float u0, v0, u1, v1;
        int pw, ph, offX; float advance;
    }

    private final class Cache {
        final int scale;
        final Font[] fonts;
        final FontRenderContext frc = new FontRenderContext(null, true, true);
        final Map<Character, Glyph> glyphs = new HashMap<>();
        final List<Page> pages = new ArrayList<>();
        /**
         * Row-packing cursor: cx, cy is the top-left corner of the next cell, and rowH is the
         * tallest cell in the current row.
         */
        int cx = PAD, cy = PAD, rowH;
        final float ascent, lineHeight, capHeight;

        Cache(int scale) {
            this.scale = scale;
            float px = size * scale;
            List<Font> list = new ArrayList<>();
            for (String fam : families) {
                // Java maps an unknown family name to a fallback font, so a family is kept only
                // when it resolved to that name, or when it is one of the two logical names
                // accepted as given.
                Font f = new Font(fam, style, 1).deriveFont(px);
                if (f.getFamily().equalsIgnoreCase(fam) || fam.equals("Dialog") || fam.equals("SansSerif"))
                    list.add(slant(f));
            }
            // Guarantees fonts[0] exists for the metrics below.
            if (list.isEmpty()) list.add(slant(new Font("SansSerif", style, 1).deriveFont(px)));
            fonts = list.toArray(new Font[0]);
            // All metrics come from the first font only; line height is ascent plus descent,
            // without leading.
            LineMetrics lm = fonts[0].getLineMetrics("Ag", frc);
            ascent = lm.getAscent();
            lineHeight = lm.getAscent() + lm.getDescent();
            // Cap-height = visual top of a capital in the PRIMARY font, used to optically centre text.
            float cap = (float) -fonts[0].createGlyphVector(frc, "H").getVisualBounds().getY();
            capHeight = cap > 0 ? cap : ascent * 0.72f;
        }

        /** Returns {@code f} shear-slanted by the font's configured angle, or {@code f} unchanged. */
        private Font slant(Font f) {
            return shear == 0 ? f : f.deriveFont(AffineTransform.getShearInstance(shear, 0));
        }

        /**
         * Memoises each character per scale, so it is rasterised at most once per cache.
         */
        Glyph get(char c) {
            Glyph g = glyphs.get(c);
            if (g == null) { g = render(c); glyphs.put(c, g); }
            return g;
        }

        private Glyph render(char c) {
            // Pick the first family that can actually display this char, else the last one.
            Font font = fonts[fonts.length - 1];
            for (Font f : fonts) if (f.canDisplay(c)) { font = f; break; }
            GlyphVector gv = font.createGlyphVector(frc, new char[] { c });
            float advance = gv.getGlyphMetrics(0).getAdvanceX();
            Rectangle bounds = gv.getPixelBounds(frc, 0, 0); // relative to (0,0) = pen position
            Glyph g = new Glyph();
            g.advance = advance;
            // Spaces and inkless glyphs keep their advance but get no cell; drawGradient skips
            // their quad but still moves the pen.
            if (c == ' ' || bounds.width <= 0 || bounds.height <= 0) { g.pw = 0; return g; }

            // Covers the advance or the ink's right edge, whichever is wider, plus padding and any
            // left overhang: advance 10.4 with bounds x = -1 and width 12 gives ceil(11) + 4 + 1 =
            // 16.
            int w = (int) Math.ceil(Math.max(advance, bounds.x + bounds.width)) + PAD * 2 + Math.max(0, -bounds.x);
            // Every cell is a full line high, with the baseline at PAD + ascent, so all quads can
            // share one top y in drawGradient.
            int h = (int) Math.ceil(lineHeight) + PAD * 2;
            // Clamped so a cell always fits on an empty page.
            w = Math.min(w, PAGE - PAD * 2);
            h = Math.min(h, PAGE - PAD * 2);

            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = img.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2.setColor(Color.WHITE); // greyscale: tint via vertex color later
            // Shifted right by the overhang so left-extending ink stays inside the cell.
            g2.drawGlyphVector(gv, PAD + Math.max(0, -bounds.x), PAD + ascent);
            g2.dispose();

            // Starts a new row when the cell would run past the right edge.
            if (cx + w + PAD > PAGE) { cx = PAD; cy += rowH + PAD; rowH = 0; }
            // Opens a fresh page when none exists or the row would run past the bottom; earlier
            // pages receive no further glyphs.
            if (pages.isEmpty() || cy + h + PAD > PAGE) { pages.add(new Page()); cx = PAD; cy = PAD; rowH = 0; }
            Page page = pages.get(pages.size() - 1);
            int[] pixels = img.getRGB(0, 0, w, h, null, 0, w);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    page.image.method_61941(cx + x, cy + y, pixels[y * w + x]);
            page.dirty = true;
            g.page = page; g.pw = w; g.ph = h;
            // Texture coordinates of the cell on its page, as fractions of PAGE.
            g.u0 = (float) cx / PAGE; g.v0 = (float) cy / PAGE;
            g.u1 = (float) (cx + w) / PAGE; g.v1 = (float) (cy + h) / PAGE;
            g.offX = Math.max(0, -bounds.x);
            cx += w + PAD; rowH = Math.max(rowH, h);
            return g;
        }
    }

    public RiftFont(float size, int style, String... families) {
        this(size, style, 0f, families);
    }

    /** Like the base constructor but slants every string/glyph by {@code shear}. */
    public RiftFont(float size, int style, float shear, String... families) {
        this.size = size;
        this.style = style;
        this.shear = shear;
        this.families = families;
    }

    /**
     * Scale is at least 1; the first use at a new scale builds its cache.
     */
    private Cache cache() {
        int scale = Math.max(1, Render2D.scaleFactor());
        return caches.computeIfAbsent(scale, Cache::new);
    }

    /** Logical point size this font was created with (stable across GUI scale). */
    public float getSize() { return size; }

    /** Line height / ascent / cap-height / width are all in LOGICAL UNITS (divide by scale). */
    public float height() { Cache c = cache(); return c.lineHeight / c.scale; }
    public float ascent() { Cache c = cache(); return c.ascent / c.scale; }
    /** Visual height of a capital in this font — stable per font, unlike line height. */
    public float capHeight() { Cache c = cache(); return c.capHeight / c.scale; }
    /** The y to pass to {@link #draw} so this font's CAPS are optically centred at {@code centerY}. */
    public float capCenterY(float centerY) { return centerY + capHeight() / 2f - ascent(); }
    /** Horizontal shift to add when optically centring text shown in this font (matches what {@link
     *  #drawCentered} does internally) — use it to align a string of a DIFFERENT size to this baseline. */
    public float opticalOffset() { return shear == 0 ? 0 : shear * capHeight() / 2f; }

    /**
     * Sums pixel advances and divides by scale once; measuring also rasterises unseen characters.
     * Null or empty text gives 0.
     */
    public float width(String text) {
        if (text == null || text.isEmpty()) return 0;
        Cache c = cache();
        float w = 0;
        for (int i = 0; i < text.length(); i++) w += c.get(text.charAt(i)).advance;
        return w / c.scale;
    }

    /** Trims {@code text} with an ellipsis so it fits within {@code maxWidth}. */
    public String trimToWidth(String text, float maxWidth) {
        // Text that fits is returned as is; otherwise the longest prefix fitting maxWidth minus
        // the ellipsis is kept. If even the ellipsis alone does not fit, the result is just the
        // ellipsis.
        if (width(text) <= maxWidth) return text;
        String ell = "…";
        float budget = maxWidth - width(ell);
        StringBuilder sb = new StringBuilder();
        float w = 0;
        Cache c = cache(); // dimensions here are logical px; normalise the raw advance to logical too
        for (int i = 0; i < text.length(); i++) {
            float a = c.get(text.charAt(i)).advance / c.scale;
            if (w + a > budget) break;
            sb.append(text.charAt(i)); w += a;
        }
        return sb.toString().trim() + ell;
    }

    /** Wraps {@code text} into lines of at most {@code maxWidth} logical px (word-boundary). */
    public List<String> wrap(String text, float maxWidth) {
        // Splits on single spaces; a word wider than maxWidth gets a line of its own, unbroken,
        // and empty text gives an empty list.
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (width(candidate) > maxWidth && line.length() > 0) {
                lines.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(candidate);
            }
        }
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }

    /** Draws with y = top of the line box. Honours the render alpha. Returns the end x. */
    public float draw(String text, float x, float y, int argb) {
        // Same colour at both ends, so there is no visible gradient.
        return drawGradient(text, x, y, argb, argb);
    }

    /** Draws {@code text} with a faint drop shadow beneath it. */
    public float drawShadow(String text, float x, float y, int argb) {
        // Shadow alpha is 45 % of the text's: 200 becomes 90.
        int shadow = ColorUtil.withAlpha(0x000000, (int) (ColorUtil.alpha(argb) * 0.45f));
        // Shadow offset in logical units: 1 at scale 1, half a unit from scale 2 up.
        float off = 1f / Math.max(1, Render2D.scaleFactor()) * Math.max(1f, Render2D.scaleFactor() / 2f);
        drawGradient(text, x + off, y + off, shadow, shadow);
        return drawGradient(text, x, y, argb, argb);
    }

    /** Draws {@code text} horizontally centred on {@code cx}, shifted by {@link #opticalOffset()}. */
    public float drawCentered(String text, float cx, float y, int argb) {
        return draw(text, cx - width(text) / 2f + opticalOffset(), y, argb);
    }

    /** Width of {@code text} with {@code extra} extra logical px between every glyph (for tracking). */
    public float widthSpaced(String text, float extra) {
        if (text == null || text.isEmpty()) return 0;
        // Counts only the gaps between glyphs: n characters get n - 1 extra spacings.
        return width(text) + extra * (text.length() - 1);
    }

    /** Draws {@code text} with {@code extra} px between glyphs (wide letter-spaced HUD labels).
     *  Optional drop {@code shadow}. Returns the end x. */
    public float drawSpaced(String text, float x, float y, float extra, int color, boolean shadow) {
        // Each character is drawn as its own string, so each gets its own drawGradient call; the
        // trailing extra is removed from the returned x.
        for (int i = 0; i < text.length(); i++) {
            String ch = String.valueOf(text.charAt(i));
            if (shadow) drawShadow(ch, x, y, color); else draw(ch, x, y, color);
            x += width(ch) + extra;
        }
        return text.isEmpty() ? x : x - extra;
    }

    /** Draws {@code text} right-aligned so it ends at {@code rightX}. Returns the end x. */
    public float drawRight(String text, float rightX, float y, int argb) {
        return draw(text, rightX - width(text), y, argb);
    }

    /** Draws with a horizontal left→right two-colour gradient (interpolated per glyph), honouring
     *  the render alpha. Returns the end x. */
    public float drawGradient(String text, float x, float y, int left, int right) {
        // With no context, nothing is drawn but the end x is still returned, so layout code keeps
        // working.
        var ctx = Render2D.ctx();
        // apply the current render alpha to both colours
        left = Render2D.applyAlpha(left);
        right = Render2D.applyAlpha(right);
        if (ctx == null || text == null || text.isEmpty()
                || (ColorUtil.alpha(left) == 0 && ColorUtil.alpha(right) == 0)) return x + width(text);
        Cache c = cache();
        float scale = c.scale, totalW = width(text);
        // The pen position is rounded to whole pixels so glyph cells map one-to-one onto screen
        // pixels.
        float px = Math.round(x * scale), py = Math.round(y * scale); // pixel crispness

        // Pre-resolve glyphs (rasterising new ones may add pages + mark them dirty).
        Glyph[] gs = new Glyph[text.length()];
        for (int i = 0; i < gs.length; i++) gs[i] = c.get(text.charAt(i));
        // Uploads pages after every glyph is resolved, so glyphs rasterised in this call appear in
        // this draw.
        for (Page p : c.pages) if (p.dirty) { p.texture.method_4524(); p.dirty = false; }

        boolean add = Render2D.additive(); // read before submitting the callback
        ctx.method_51452(); // flush pending GUI draws first
        Page bound = null;
        // One-element arrays serve as mutable holders that the lambda can update.
        class_4588[] vc = new class_4588[1];
        // Copies that the lambda can capture, since left and right were reassigned above.
        int l = left, r = right;
        float[] pos = { px };
        ctx.method_64039(vcp -> {
            var m = ctx.method_51448().method_23760().method_23761();
            Page cur = null;
            // A new buffer is fetched only when the page changes, so consecutive glyphs on one
            // page share it.
            for (Glyph g : gs) {
                if (g.pw > 0) {
                    if (g.page != cur) { cur = g.page; vc[0] = vcp.getBuffer(RiftLayers.guiTextured(cur.id, add)); }
                    // The cell's left edge sits PAD + offX pixels left of the pen and its top PAD
                    // pixels above the line top; dividing by scale converts to logical units.
                    float gx0 = (pos[0] - PAD - g.offX) / scale, gy0 = (py - PAD) / scale;
                    float gx1 = gx0 + g.pw / scale, gy1 = gy0 + g.ph / scale;
                    // Gradient positions of the glyph's left and right edges: with totalW = 100
                    // logical, a glyph 50 logical in with an advance of 10 logical runs from 0.5
                    // to 0.6.
                    float t0 = totalW <= 0 ? 0f : (pos[0] - px) / scale / totalW;
                    float t1 = totalW <= 0 ? 0f : (pos[0] - px + g.advance) / scale / totalW;
                    int c0 = ColorUtil.lerp(l, r, t0), c1 = ColorUtil.lerp(l, r, t1);
                    // The left vertices take c0 and the right c1, in order top-left, bottom-left,
                    // bottom-right, top-right.
                    vc[0].method_22918(m, gx0, gy0, 0f).method_22913(g.u0, g.v0).method_39415(c0);
                    vc[0].method_22918(m, gx0, gy1, 0f).method_22913(g.u0, g.v1).method_39415(c0);
                    vc[0].method_22918(m, gx1, gy1, 0f).method_22913(g.u1, g.v1).method_39415(c1);
                    vc[0].method_22918(m, gx1, gy0, 0f).method_22913(g.u1, g.v0).method_39415(c1);
                }
                // The pen advances even for blank glyphs such as spaces.
                pos[0] += g.advance;
            }
        });
        return pos[0] / scale; // pixel pen → logical x
    }
}
