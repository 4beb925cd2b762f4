/* Stand-in for net.minecraft.client.renderer.entity.RenderManager of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

public class RenderManager {
    /** Camera position and view angles of the frame being drawn. */
    public double field_78730_l;
    public double field_78731_m;
    public double field_78728_n;
    public float field_78735_i;
    public float field_78732_j;
    /** Entities drawn so far; the stand-in draws nothing but counts. */
    public int rendered;
    private final Map<String, RenderPlayer> skinMap = new HashMap<>();
    /** The renderer of every other living entity: a model with no layers. */
    private final RendererLivingEntity<EntityLivingBase> living = new RendererLivingEntity<>(new ModelBase());

    public RenderManager() {
        skinMap.put("default", new RenderPlayer());
        skinMap.put("slim", new RenderPlayer());
    }

    /** The player renderers by skin type, "default" and "slim". */
    public Map<String, RenderPlayer> getSkinMap() {
        return skinMap;
    }

    /**
     * Draws an entity at its interpolated position, relative to the camera, through its renderer:
     * a player's by its skin type, any other living entity's, and none for the rest (ASM target of
     * the entity distance limit); true when drawn.
     */
    public boolean func_147936_a(Entity entity, float partialTicks, boolean hideDebugBox) {
        rendered++;
        double x = entity.field_70142_S + (entity.field_70165_t - entity.field_70142_S) * partialTicks - field_78730_l;
        double y = entity.field_70137_T + (entity.field_70163_u - entity.field_70137_T) * partialTicks - field_78731_m;
        double z = entity.field_70136_U + (entity.field_70161_v - entity.field_70136_U) * partialTicks - field_78728_n;
        float yaw = entity.field_70126_B + (entity.field_70177_z - entity.field_70126_B) * partialTicks;
        if (entity instanceof AbstractClientPlayer) {
            AbstractClientPlayer player = (AbstractClientPlayer) entity;
            skinMap.get(player.func_175154_l()).func_76986_a(player, x, y, z, yaw, partialTicks);
        } else if (entity instanceof EntityLivingBase) {
            living.func_76986_a((EntityLivingBase) entity, x, y, z, yaw, partialTicks);
        }
        return true;
    }
}
