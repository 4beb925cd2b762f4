/* Stand-in for net.minecraft.client.renderer.EntityRenderer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.MathHelper;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.Project;

/** The camera setup only. */
public class EntityRenderer {
    /** Vanilla's field of view when the FOV option is left at its default. */
    private static final float FOV = 70.0F;
    private final Minecraft mc;

    public EntityRenderer(Minecraft mc) {
        this.mc = mc;
    }

    /**
     * setupCameraTransform: loads the perspective projection for the display (as far as the render
     * distance reaches) and the first-person view of the render view entity into the modelview.
     */
    public void func_78479_a(float partialTicks, int pass) {
        float farPlane = mc.field_71474_y.field_151451_c * 16;
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        Project.gluPerspective(FOV, (float) mc.field_71443_c / mc.field_71440_d, 0.05F, farPlane * (float) Math.sqrt(2.0));
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        func_78482_e(partialTicks);
        Entity view = mc.func_175606_aa();
        if (view != null) {
            GlStateManager.func_179109_b(0.0F, 0.0F, -0.1F);
            GlStateManager.func_179114_b(view.field_70127_C + (view.field_70125_A - view.field_70127_C) * partialTicks, 1.0F, 0.0F, 0.0F);
            GlStateManager.func_179114_b(view.field_70126_B + (view.field_70177_z - view.field_70126_B) * partialTicks + 180.0F, 0.0F, 1.0F, 0.0F);
            GlStateManager.func_179109_b(0.0F, -view.func_70047_e(), 0.0F);
        }
    }

    /**
     * hurtCameraEffect: rolls the view while the render view entity shakes from a hit, towards the
     * side the hit came from, and tilts it once the entity has died.
     */
    public void func_78482_e(float partialTicks) {
        if (!(mc.func_175606_aa() instanceof EntityLivingBase)) return;
        EntityLivingBase e = (EntityLivingBase) mc.func_175606_aa();
        if (e.func_110143_aJ() <= 0.0F) {
            GlStateManager.func_179114_b(40.0F - 8000.0F / (e.field_70725_aQ + partialTicks + 200.0F), 0.0F, 0.0F, 1.0F);
        }
        float f = e.field_70737_aN - partialTicks;
        if (f <= 0.0F) return;
        f /= e.field_70738_aO;
        f = MathHelper.func_76126_a(f * f * f * f * (float) Math.PI);
        GlStateManager.func_179114_b(-e.field_70739_aP, 0.0F, 1.0F, 0.0F);
        GlStateManager.func_179114_b(-f * 14.0F, 0.0F, 0.0F, 1.0F);
        GlStateManager.func_179114_b(e.field_70739_aP, 0.0F, 1.0F, 0.0F);
    }
}
