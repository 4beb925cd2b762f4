/* Stand-in for net.minecraft.client.model.ModelRenderer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.model;

import net.minecraft.client.renderer.GlStateManager;

public class ModelRenderer {
    /** Pivot point in model pixels and rotation in radians. */
    public float field_78800_c;
    public float field_78797_d;
    public float field_78798_e;
    public float field_78795_f;
    public float field_78796_g;
    public float field_78808_h;

    /** Moves the current matrix to this part's pivot and rotation, so that things drawn next follow the part. */
    public void func_78794_c(float scale) {
        if (field_78800_c != 0.0F || field_78797_d != 0.0F || field_78798_e != 0.0F) {
            GlStateManager.func_179109_b(field_78800_c * scale, field_78797_d * scale, field_78798_e * scale);
        }
        float deg = (float) (180.0 / Math.PI);
        if (field_78808_h != 0.0F) GlStateManager.func_179114_b(field_78808_h * deg, 0.0F, 0.0F, 1.0F);
        if (field_78796_g != 0.0F) GlStateManager.func_179114_b(field_78796_g * deg, 0.0F, 1.0F, 0.0F);
        if (field_78795_f != 0.0F) GlStateManager.func_179114_b(field_78795_f * deg, 1.0F, 0.0F, 0.0F);
    }
}
