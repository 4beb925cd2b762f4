/* Stand-in for net.minecraft.client.renderer.entity.RenderManager of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.entity;

import java.util.Map;

public class RenderManager {
    public double field_78728_n;
    public double field_78730_l;
    public double field_78731_m;
    public float field_78732_j;
    public float field_78735_i;
    public Map<String, RenderPlayer> getSkinMap() { return null; }
}
