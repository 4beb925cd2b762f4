/*
 * Holds the UI's colour constants as ARGB ints, with alpha in the top byte, and resolves the
 * current accent through an optional hook. Every constant except PANEL has a full alpha byte.
 */
package dev.rift.client.ui;

import java.util.function.IntSupplier;

/**
 * Rift's design tokens.
 *
 * <p>The palette is deliberately small: one deep-space base, layered translucent
 * panels, and a violet → blue → cyan brand gradient. Components pull their
 * colours from here so the whole UI stays coherent.
 */
public final class Theme {
    /**
     * No instances; everything here is static.
     */
    private Theme() {
    }

    // base
    public static final int VOID       = 0xFF07040F; // deep space backdrop
    public static final int BG         = 0xFF0D0819;

    // surfaces
    public static final int PANEL      = 0xF2110A20;
    public static final int PANEL_SOLID = 0xFF140C26;
    public static final int CARD       = 0xFF1A1131;
    public static final int CARD_HOVER = 0xFF22163F;
    public static final int CARD_ACTIVE = 0xFF2A1A4F;
    public static final int FIELD      = 0xFF0F0A1E;

    // strokes
    public static final int BORDER     = 0xFF2C2049;
    public static final int BORDER_LIGHT = 0xFF3D2C66;

    // the brand gradient  (violet → blue → cyan)
    public static final int VIOLET     = 0xFFA855F7;
    public static final int PURPLE     = 0xFF7C3AED;
    public static final int MAGENTA    = 0xFFE040FB;
    public static final int BLUE       = 0xFF5B6CFF;
    public static final int CYAN       = 0xFF38E1FF;
    public static final int WHITE_CORE = 0xFFE8FDFF;

    public static final int TEXT       = 0xFFF4F0FF;
    public static final int TEXT_DIM   = 0xFFB3A6D6;
    public static final int TEXT_MUTED = 0xFF7A6C9E;

    public static final int SUCCESS    = 0xFF34D399;
    public static final int DANGER     = 0xFFF43F5E;
    public static final int WARNING    = 0xFFFBBF24;

    /**
     * The live accent. When set, its colour (forced opaque) replaces the
     * default violet in {@link #accent()}.
     */
    public static IntSupplier accentHook;

    /** Primary accent (violet unless a hook is set). */
    public static int accent() {
        // ORing with 0xFF000000 sets the alpha byte to full whatever the supplier returns, so
        // 0x001234FF becomes 0xFF1234FF while the RGB bits pass through.
        return accentHook != null ? (accentHook.getAsInt() | 0xFF000000) : VIOLET;
    }

    /** Secondary accent — always the brand cyan, paired with {@link #accent()}. */
    public static int accent2() {
        return CYAN;
    }
}
