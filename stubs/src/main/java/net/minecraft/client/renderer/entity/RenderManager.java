/* Stand-in for net.minecraft.client.renderer.entity.RenderManager of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.entity.Entity;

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

    public RenderManager() {
        skinMap.put("default", new RenderPlayer());
        skinMap.put("slim", new RenderPlayer());
    }

    /** The player renderers by skin type, "default" and "slim". */
    public Map<String, RenderPlayer> getSkinMap() {
        return skinMap;
    }

    /** Draws an entity at its interpolated position (ASM target of the entity distance limit); true when drawn. */
    public boolean func_147936_a(Entity entity, float partialTicks, boolean hideDebugBox) {
        rendered++;
        return true;
    }
}
