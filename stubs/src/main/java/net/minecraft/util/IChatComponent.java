/* Stand-in for net.minecraft.util.IChatComponent of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

public interface IChatComponent {
    String func_150254_d();
}
