/* Stand-in for net.minecraft.client.resources.LanguageManager of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.resources;

public class LanguageManager {
}
