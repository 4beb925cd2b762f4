/* Stand-in for net.minecraft.client.resources.SkinManager of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import java.util.Map;
import net.minecraft.util.ResourceLocation;

public class SkinManager {
    public Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> func_152788_a(GameProfile p0) { return null; }
    public ResourceLocation func_152792_a(MinecraftProfileTexture p0, MinecraftProfileTexture.Type p1) { return null; }
}
