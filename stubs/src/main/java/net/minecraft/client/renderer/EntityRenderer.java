/* Stand-in for net.minecraft.client.renderer.EntityRenderer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.IRenderHandler;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.glu.Project;

/** The camera setup and the world pass, in the game's order, drawing nothing. */
public class EntityRenderer {
    private final Minecraft mc;

    public EntityRenderer(Minecraft mc) {
        this.mc = mc;
    }

    /**
     * renderWorld: finds what the crosshair is on, then the world pass: the fog colour, the camera,
     * the sky, every loaded entity and block entity, the block highlight, RenderWorldLastEvent and
     * the hand.
     */
    public void func_78471_a(float partialTicks, long finishTimeNano) {
        func_78473_a(partialTicks);
        WorldClient world = mc.field_71441_e;
        Entity view = mc.func_175606_aa();
        Block block = blockAtCamera(partialTicks);
        // The world's sky colour at the camera stands for the game's fog colour.
        Vec3 sky = world.func_72833_a(view, partialTicks);
        MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.FogColors(view, block, partialTicks,
                (float) sky.field_72450_a, (float) sky.field_72448_b, (float) sky.field_72449_c));
        func_78479_a(partialTicks, 2);
        RenderManager rm = mc.func_175598_ae();
        rm.field_78730_l = TileEntityRendererDispatcher.field_147554_b = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * partialTicks;
        rm.field_78731_m = TileEntityRendererDispatcher.field_147555_c = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * partialTicks;
        rm.field_78728_n = TileEntityRendererDispatcher.field_147552_d = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * partialTicks;
        rm.field_78735_i = view.field_70126_B + (view.field_70177_z - view.field_70126_B) * partialTicks;
        rm.field_78732_j = view.field_70127_C + (view.field_70125_A - view.field_70127_C) * partialTicks;
        IRenderHandler skyRenderer = world.field_73011_w.getSkyRenderer();
        if (skyRenderer != null) skyRenderer.render(partialTicks, world, mc);
        // The camera's own entity is drawn only when the camera is behind or in front of it.
        for (Entity e : world.field_72996_f.toArray(new Entity[0])) {
            if (e != view || mc.field_71474_y.field_74320_O != 0) rm.func_147936_a(e, partialTicks, false);
        }
        for (TileEntity te : world.field_147482_g.toArray(new TileEntity[0])) {
            TileEntityRendererDispatcher.field_147556_a.func_180546_a(te, partialTicks, -1);
        }
        MovingObjectPosition target = mc.field_71476_x;
        if (target != null && target.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK && view instanceof EntityPlayer) {
            MinecraftForge.EVENT_BUS.post(new DrawBlockHighlightEvent((EntityPlayer) view, target, 0, partialTicks));
        }
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(partialTicks));
        // The hand is drawn only when no handler cancelled the event; the stand-in draws none.
        MinecraftForge.EVENT_BUS.post(new RenderHandEvent());
    }

    /**
     * getMouseOver: the first block along the render view entity's look within the controller's
     * reach, passing through air and liquids, or null when none is.
     */
    public void func_78473_a(float partialTicks) {
        mc.field_71476_x = null;
        Entity view = mc.func_175606_aa();
        if (view == null || mc.field_71441_e == null || mc.field_71442_b == null) return;
        Vec3 eye = view.func_174824_e(partialTicks);
        Vec3 look = view.func_70676_i(partialTicks);
        for (double d = 0; d <= mc.field_71442_b.func_78757_d(); d += 0.01) {
            Vec3 at = new Vec3(eye.field_72450_a + look.field_72450_a * d, eye.field_72448_b + look.field_72448_b * d,
                    eye.field_72449_c + look.field_72449_c * d);
            BlockPos pos = new BlockPos(at);
            Material m = mc.field_71441_e.func_180495_p(pos).func_177230_c().func_149688_o();
            if (m != Material.field_151579_a && m != Material.field_151586_h && m != Material.field_151587_i) {
                MovingObjectPosition hit = new MovingObjectPosition();
                hit.field_72313_a = MovingObjectPosition.MovingObjectType.BLOCK;
                hit.field_72307_f = at;
                hit.field_178783_e = pos;
                mc.field_71476_x = hit;
                return;
            }
        }
    }

    /** The block the camera is in; air with no world. */
    private Block blockAtCamera(float partialTicks) {
        Entity view = mc.func_175606_aa();
        if (view == null || mc.field_71441_e == null) return Blocks.field_150350_a;
        return mc.field_71441_e.func_180495_p(new BlockPos(view.func_174824_e(partialTicks))).func_177230_c();
    }

    /**
     * getFOVModifier: the FOV option (or the fixed 70 degrees) as Forge's FOVModifier event leaves
     * it.
     */
    public float func_78481_a(float partialTicks, boolean useFOVSetting) {
        float fov = useFOVSetting ? mc.field_71474_y.field_74334_X : 70.0F;
        EntityViewRenderEvent.FOVModifier event =
                new EntityViewRenderEvent.FOVModifier(mc.func_175606_aa(), blockAtCamera(partialTicks), partialTicks, fov);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getFOV();
    }

    /**
     * setupCameraTransform: loads the perspective projection for the display (as far as the render
     * distance reaches) and the first-person view of the render view entity into the modelview.
     */
    public void func_78479_a(float partialTicks, int pass) {
        float farPlane = mc.field_71474_y.field_151451_c * 16;
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        Project.gluPerspective(func_78481_a(partialTicks, true), (float) mc.field_71443_c / mc.field_71440_d, 0.05F,
                farPlane * (float) Math.sqrt(2.0));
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
