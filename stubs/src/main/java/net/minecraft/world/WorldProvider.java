/* Stand-in for net.minecraft.world.WorldProvider of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.world;

import net.minecraft.util.MathHelper;
import net.minecraftforge.client.IRenderHandler;

/** One class for every dimension: 0 overworld, -1 nether, 1 end. */
public class WorldProvider {
    public int field_76574_g;
    public WorldType field_76577_b;
    private IRenderHandler skyRenderer;

    public WorldProvider(int dimension, WorldType terrainType) {
        field_76574_g = dimension;
        field_76577_b = terrainType;
    }

    public int func_177502_q() {
        return field_76574_g;
    }

    /** Only the overworld is a surface world. */
    public boolean func_76569_d() {
        return field_76574_g == 0;
    }

    /** The end's sky is not coloured. */
    public boolean func_76561_g() {
        return field_76574_g != 1;
    }

    public String func_80007_l() {
        return field_76574_g == -1 ? "Nether" : field_76574_g == 1 ? "The End" : "Overworld";
    }

    /** Height below which the void fog starts, as a factor: superflat worlds use 1. */
    public double func_76565_k() {
        return field_76577_b == WorldType.field_77138_c ? 1.0 : 0.03125;
    }

    /** Sky angle for a time of day, 0 at noon: a quarter turn offset with the sun lingering near noon and midnight. */
    public float func_76563_a(long worldTime, float partialTicks) {
        float f = ((int) (worldTime % 24000L) + partialTicks) / 24000.0F - 0.25F;
        if (f < 0.0F) f++;
        if (f > 1.0F) f--;
        float eased = 1.0F - (float) ((Math.cos(f * Math.PI) + 1.0) / 2.0);
        return f + (eased - f) / 3.0F;
    }

    /** Sunrise/sunset fog colour (r, g, b, alpha) near the horizon crossing, else null. */
    public float[] func_76560_a(float celestialAngle, float partialTicks) {
        float c = MathHelper.func_76134_b(celestialAngle * (float) Math.PI * 2.0F);
        if (c < -0.4F || c > 0.4F) return null;
        float f = c / 0.4F * 0.5F + 0.5F;
        float alpha = 1.0F - (1.0F - MathHelper.func_76126_a(f * (float) Math.PI)) * 0.99F;
        return new float[] {f * 0.3F + 0.7F, f * f * 0.7F + 0.2F, 0.2F, alpha * alpha};
    }

    public IRenderHandler getSkyRenderer() {
        return skyRenderer;
    }

    public void setSkyRenderer(IRenderHandler renderer) {
        skyRenderer = renderer;
    }
}
