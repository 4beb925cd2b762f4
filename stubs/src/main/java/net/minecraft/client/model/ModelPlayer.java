/* Stand-in for net.minecraft.client.model.ModelPlayer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.model;

public class ModelPlayer extends ModelBiped {
    /** Draws the cape box; the stand-in draws nothing. */
    public void func_178728_c(float scale) {
    }
}
