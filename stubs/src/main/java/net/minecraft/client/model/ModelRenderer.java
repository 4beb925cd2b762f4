/* Stand-in for net.minecraft.client.model.ModelRenderer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.model;

public class ModelRenderer {
    public void func_78794_c(float p0) {}
}
