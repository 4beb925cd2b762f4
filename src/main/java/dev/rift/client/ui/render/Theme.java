/*
 * Holds the client's fixed ARGB colour constants, grouped by role, plus two accessors for the
 * accent pair, which drawing code calls instead of reading a constant directly.
 */
package dev.rift.client.ui.render;

import dev.rift.client.RiftClient;

/**
 * The client palette: a dark ground, raised card surfaces, borders, light
 * text and a violet accent that can be overridden by the user.
 */
public final class Theme {

    private Theme() {
    }

    // --- canvas ----------------------------------------------------------

    public static final int VOID = 0xFF07040F;
    public static final int BG = 0xFF0D0819;

    // --- surfaces --------------------------------------------------------

    /** A translucent panel surface. */
    public static final int PANEL = 0xF2110A20;
    /** A panel surface with full opacity. */
    public static final int PANEL_SOLID = 0xFF140C26;
    /** A module card at rest. */
    public static final int CARD = 0xFF1A1131;
    /**
     * Hover and active shades of a card, each a step lighter than CARD.
     */
    public static final int CARD_HOVER = 0xFF22163F;
    public static final int CARD_ACTIVE = 0xFF2A1A4F;

    public static final int FIELD = 0xFF0F0A1E;
    /**
     * The two border shades; BORDER_LIGHT is the brighter one.
     */
    public static final int BORDER = 0xFF2C2049;
    public static final int BORDER_LIGHT = 0xFF3D2C66;

    // --- accents ---------------------------------------------------------

    public static final int VIOLET = 0xFFA855F7;
    public static final int PURPLE = 0xFF7C3AED;
    public static final int MAGENTA = 0xFFE040FB;
    public static final int BLUE = 0xFF5B6CFF;
    public static final int CYAN = 0xFF38E1FF;
    public static final int WHITE_CORE = 0xFFE8FDFF;

    // --- text ------------------------------------------------------------

    public static final int TEXT = 0xFFF4F0FF;
    public static final int TEXT_DIM = 0xFFB3A6D6;
    public static final int TEXT_MUTED = 0xFF7A6C9E;

    // --- semantic --------------------------------------------------------

    public static final int SUCCESS = 0xFF34D399;
    public static final int DANGER = 0xFFF43F5E;
    public static final int WARNING = 0xFFFBBF24;

    /** The main accent, following the user's chosen colour. */
    public static int accent() {
        // OR-ing in 0xFF000000 forces full opacity whatever alpha the setting stores, so
        // 0x0038E1FF becomes 0xFF38E1FF. When settings() returns null, the fixed VIOLET is used
        // instead.
        return RiftClient.settings() != null ? (RiftClient.settings().accentColor.getColor() | 0xFF000000) : VIOLET;
    }

    /** A complementary accent used for gradient ends and highlights. */
    public static int accent2() {
        // Always CYAN; unlike accent() it ignores the user's chosen colour.
        return CYAN;
    }
}
