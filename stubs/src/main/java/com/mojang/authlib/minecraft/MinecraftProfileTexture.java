/* Stand-in for com.mojang.authlib.minecraft.MinecraftProfileTexture of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {
    public static enum Type {
        SKIN;
    }
}
