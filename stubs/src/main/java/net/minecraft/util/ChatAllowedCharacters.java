/* Stand-in for net.minecraft.util.ChatAllowedCharacters of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

public class ChatAllowedCharacters {
    /** Printable characters other than the section sign and DEL may be typed into chat. */
    public static boolean func_71566_a(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }
}
