/*
 * Arithmetic on packed ARGB ints: reading and replacing channels, fading, blending, tinting and
 * the hex text used by the colour fields. Results are clamped to 0..255 per channel.
 */
package dev.rift.client.util;

import java.util.Locale;

/** Helpers for colours stored as packed 0xAARRGGBB ints. */
public final class ColorUtil {

    private ColorUtil() {}

    public static int alpha(int argb) { return argb >>> 24 & 255; }
    public static int red(int argb) { return argb >> 16 & 255; }
    public static int green(int argb) { return argb >> 8 & 255; }
    public static int blue(int argb) { return argb & 255; }

    /** {@code argb} with its alpha byte replaced by {@code a} (clamped to 0..255). */
    public static int withAlpha(int argb, int a) {
        return clamp(a) << 24 | argb & 0xFFFFFF;
    }

    /** Scales the alpha by {@code f}: fade(0x80FFFFFF, 0.5f) gives 0x40FFFFFF. */
    public static int fade(int argb, float f) {
        return withAlpha(argb, Math.round(alpha(argb) * f));
    }

    /** Per-channel blend from {@code a} (t = 0) to {@code b} (t = 1); t is clamped to 0..1. */
    public static int lerp(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        return argb(alpha(a) + (alpha(b) - alpha(a)) * t, red(a) + (red(b) - red(a)) * t,
                green(a) + (green(b) - green(a)) * t, blue(a) + (blue(b) - blue(a)) * t);
    }

    /** Moves the colour a fraction {@code f} of the way to white, keeping alpha. */
    public static int brighten(int argb, float f) {
        return argb(alpha(argb), red(argb) + (255 - red(argb)) * f, green(argb) + (255 - green(argb)) * f,
                blue(argb) + (255 - blue(argb)) * f);
    }

    /** Moves the colour a fraction {@code f} of the way to black, keeping alpha. */
    public static int darken(int argb, float f) {
        return argb(alpha(argb), red(argb) * (1 - f), green(argb) * (1 - f), blue(argb) * (1 - f));
    }

    /** Per-channel product, as a tint: multiply(c, 0xFFFFFFFF) is c. */
    public static int multiply(int a, int b) {
        return argb(alpha(a) * alpha(b) / 255f, red(a) * red(b) / 255f, green(a) * green(b) / 255f,
                blue(a) * blue(b) / 255f);
    }

    /** "#RRGGBB", or "#AARRGGBB" with {@code withAlpha}. */
    public static String toHex(int argb, boolean withAlpha) {
        return withAlpha ? String.format(Locale.ROOT, "#%08X", argb)
                : String.format(Locale.ROOT, "#%06X", argb & 0xFFFFFF);
    }

    /**
     * Reads "RRGGBB" or "AARRGGBB", with or without a leading '#'. Six digits take
     * {@code defaultAlpha}; anything else gives null.
     */
    public static Integer parseHex(String s, int defaultAlpha) {
        String h = s.trim();
        if (h.startsWith("#")) h = h.substring(1);
        if ((h.length() != 6 && h.length() != 8) || !h.matches("[0-9a-fA-F]+")) return null;
        int v = (int) Long.parseLong(h, 16);
        return h.length() == 6 ? withAlpha(v, defaultAlpha) : v;
    }

    private static int argb(float a, float r, float g, float b) {
        return clamp(Math.round(a)) << 24 | clamp(Math.round(r)) << 16 | clamp(Math.round(g)) << 8
                | clamp(Math.round(b));
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
