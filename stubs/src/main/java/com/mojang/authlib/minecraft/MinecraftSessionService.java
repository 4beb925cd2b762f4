/* Stand-in for com.mojang.authlib.minecraft.MinecraftSessionService of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package com.mojang.authlib.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.exceptions.AuthenticationException;

public interface MinecraftSessionService {
    GameProfile fillProfileProperties(GameProfile p0, boolean p1);
    void joinServer(GameProfile p0, String p1, String p2) throws AuthenticationException;
}
