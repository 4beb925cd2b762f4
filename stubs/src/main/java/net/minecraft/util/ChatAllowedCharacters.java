/* Stand-in for net.minecraft.util.ChatAllowedCharacters of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

public class ChatAllowedCharacters {
    public static boolean func_71566_a(char p0) { return false; }
}
