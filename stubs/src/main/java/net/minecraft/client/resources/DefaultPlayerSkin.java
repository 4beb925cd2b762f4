/* Stand-in for net.minecraft.client.resources.DefaultPlayerSkin of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.util.ResourceLocation;

/** The two skins a player without a skin of their own wears, chosen by the player's id. */
public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("textures/entity/alex.png");

    /** getDefaultSkin: Alex for ids of odd hash, else Steve. */
    public static ResourceLocation func_177334_a(UUID id) {
        return slim(id) ? ALEX : STEVE;
    }

    /** getDefaultSkinLegacy: Steve. */
    public static ResourceLocation func_177335_a() {
        return STEVE;
    }

    /** getSkinType: "slim" for Alex's ids, else "default". */
    public static String func_177332_b(UUID id) {
        return slim(id) ? "slim" : "default";
    }

    private static boolean slim(UUID id) {
        return (id.hashCode() & 1) == 1;
    }
}
