/* Stand-in for net.minecraft.util.Session of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

import com.mojang.authlib.GameProfile;
import java.util.UUID;

/** The logged-in account: name, player id (a UUID, with or without dashes), access token and type. */
public class Session {
    private final String username;
    private final String playerID;
    private final String token;
    private final String sessionType;

    public Session(String username, String playerID, String token, String sessionType) {
        this.username = username;
        this.playerID = playerID;
        this.token = token;
        this.sessionType = sessionType;
    }

    /** getUsername. */
    public String func_111285_a() { return username; }

    /** getToken. */
    public String func_148254_d() { return token; }

    /** getProfile: the id is null when the player id is no UUID. */
    public GameProfile func_148256_e() {
        String id = playerID;
        if (id != null && id.length() == 32) {
            id = id.substring(0, 8) + "-" + id.substring(8, 12) + "-" + id.substring(12, 16) + "-" + id.substring(16, 20) + "-" + id.substring(20);
        }
        try {
            return new GameProfile(UUID.fromString(id), username);
        } catch (IllegalArgumentException | NullPointerException e) {
            return new GameProfile(null, username);
        }
    }
}
