/* Stand-in for net.minecraft.client.audio.PositionedSoundRecord of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public class PositionedSoundRecord implements ISound {
    public static PositionedSoundRecord func_147674_a(ResourceLocation p0, float p1) { return null; }
}
