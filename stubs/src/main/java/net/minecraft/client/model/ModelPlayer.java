/* Stand-in for net.minecraft.client.model.ModelPlayer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.model;

public class ModelPlayer extends ModelBiped {
}
