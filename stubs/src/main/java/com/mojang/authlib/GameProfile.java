/* Stand-in for com.mojang.authlib.GameProfile of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package com.mojang.authlib;

import java.util.UUID;

public class GameProfile {
    public UUID getId() { return null; }
}
