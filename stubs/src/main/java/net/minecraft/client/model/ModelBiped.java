/* Stand-in for net.minecraft.client.model.ModelBiped of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.model;

public class ModelBiped extends ModelBase {
    /** The head box, pivoting at the neck. */
    public ModelRenderer field_78116_c = new ModelRenderer();
}
