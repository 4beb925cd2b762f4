/* Stand-in for net.minecraft.client.audio.SoundHandler of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.audio;

public class SoundHandler {
    public void func_147682_a(ISound p0) {}
}
