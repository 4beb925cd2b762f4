/* Stand-in for net.minecraft.util.MouseHelper of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

public class MouseHelper {
}
