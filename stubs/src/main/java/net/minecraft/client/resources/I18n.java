/* Stand-in for net.minecraft.client.resources.I18n of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.resources;

import java.util.IllegalFormatException;

/** The stand-in holds no translations, so every key answers as a key with none: itself. */
public class I18n {
    /** format: the key, formatted with the arguments. */
    public static String func_135052_a(String key, Object... args) {
        try {
            return String.format(key, args);
        } catch (IllegalFormatException e) {
            return key;
        }
    }
}
