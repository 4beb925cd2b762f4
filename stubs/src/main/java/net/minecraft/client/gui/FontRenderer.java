/* Stand-in for net.minecraft.client.gui.FontRenderer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.gui;

/** The game's font: 6 pixels a character, 9 a line; formatting codes (§ and the next character) take no width. Drawing draws nothing. */
public class FontRenderer {
    /** FONT_HEIGHT */
    public int field_78288_b = 9;

    /** getStringWidth. */
    public int func_78256_a(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                i++;
                continue;
            }
            width += 6;
        }
        return width;
    }

    /** drawString: returns the x where the text ends (one more with a shadow). */
    public int func_175065_a(String text, float x, float y, int color, boolean dropShadow) {
        return (int) x + func_78256_a(text) + (dropShadow ? 1 : 0);
    }
}
