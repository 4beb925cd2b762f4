/* Stand-in for net.minecraft.client.particle.EffectRenderer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.particle;

public class EffectRenderer {
}
