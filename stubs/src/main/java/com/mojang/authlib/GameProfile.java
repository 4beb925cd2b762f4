/* Stand-in for com.mojang.authlib.GameProfile of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package com.mojang.authlib;

import java.util.UUID;

/** A player's id and name. */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }
}
