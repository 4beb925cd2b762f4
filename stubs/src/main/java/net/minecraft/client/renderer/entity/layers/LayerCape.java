/* Stand-in for net.minecraft.client.renderer.entity.layers.LayerCape of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.entity.AbstractClientPlayer;

public class LayerCape implements LayerRenderer<AbstractClientPlayer> {
    public void func_177141_a(AbstractClientPlayer p0, float p1, float p2, float p3, float p4, float p5, float p6, float p7) {}
    public boolean func_177142_b() { return false; }
}
