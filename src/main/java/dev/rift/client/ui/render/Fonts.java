/*
 * Declares the shared RiftFont instances used across the GUI, each built from a size, a style and
 * an ordered list of family names; the display fonts also get a shear. DISPLAY_LABEL's -0.119 is
 * 0.7 times LEAN. The arrays run from preferred faces down to generic ones.
 */
package dev.rift.client.ui.render;

import java.awt.Font;

/**
 * The GUI's font set: UI faces for normal text and icons, and a display face for the logo
 * wordmark. Each chain walks from the preferred face down to widely-available sans faces.
 */
public final class Fonts {

    private static final String[] TEXT = {"Segoe UI", "Helvetica Neue", "Arial",
            "Segoe UI Symbol", "Segoe UI Emoji", "Apple Symbols", "DejaVu Sans", "SansSerif", "Dialog"};
    // Semibold chain, tried before the regular faces.
    private static final String[] MEDIUM = {"Segoe UI Semibold", "Segoe UI", "Helvetica Neue", "Arial",
            "Segoe UI Symbol", "Apple Symbols", "DejaVu Sans", "SansSerif", "Dialog"};
    /**
     * DisplayFont.family() runs during class initialisation, so the first use of Fonts loads and
     * registers the bundled face; if that fails, FALLBACK comes first and again as the third
     * entry.
     */
    private static final String[] DISPLAY = {DisplayFont.family(), "Segoe UI Black", "Arial Black", "Arial", "SansSerif", "Dialog"};
    // Glyph shear for the slanted display cut.
    private static final float LEAN = -0.17f;
    /** Symbol-oriented chain for icon glyphs. */
    private static final String[] ICONS = {"Segoe UI Symbol", "Segoe UI Emoji", "Apple Symbols", "DejaVu Sans", "Segoe UI", "Dialog"};

    /**
     * BODY and BODY_MEDIUM share size 8 and plain style, so the medium weight comes only from the
     * Semibold-first chain, not from a style flag.
     */
    public static final RiftFont SMALL = new RiftFont(7f, Font.PLAIN, TEXT);
    public static final RiftFont BODY = new RiftFont(8f, Font.PLAIN, TEXT);
    public static final RiftFont BODY_MEDIUM = new RiftFont(8f, Font.PLAIN, MEDIUM);
    public static final RiftFont TITLE = new RiftFont(10f, Font.PLAIN, MEDIUM);
    /**
     * HEADING is the only font that asks for bold style.
     */
    public static final RiftFont HEADING = new RiftFont(13f, Font.BOLD, TEXT);
    public static final RiftFont ICON = new RiftFont(10f, Font.PLAIN, ICONS);
    public static final RiftFont ICON_LARGE = new RiftFont(14f, Font.PLAIN, ICONS);
    /** Logo wordmark in the slanted display face. */
    public static final RiftFont LOGO = new RiftFont(46f, Font.PLAIN, LEAN, DISPLAY);
    /** Smaller logo in the slanted display face. */
    public static final RiftFont LOGO_SMALL = new RiftFont(20f, Font.PLAIN, LEAN, DISPLAY);
    /** Labels in the display face with a lighter slant. */
    public static final RiftFont DISPLAY_LABEL = new RiftFont(11f, Font.PLAIN, -0.119f, DISPLAY);

    private Fonts() {}
}
