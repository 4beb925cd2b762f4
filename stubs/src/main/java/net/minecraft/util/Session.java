/* Stand-in for net.minecraft.util.Session of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

import com.mojang.authlib.GameProfile;

public class Session {
    public String func_111285_a() { return null; }
    public String func_148254_d() { return null; }
    public GameProfile func_148256_e() { return null; }
}
