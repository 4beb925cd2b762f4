/* Stand-in for net.minecraft.client.resources.DefaultPlayerSkin of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.util.ResourceLocation;

public class DefaultPlayerSkin {
    public static ResourceLocation func_177334_a(UUID p0) { return null; }
    public static ResourceLocation func_177335_a() { return null; }
}
