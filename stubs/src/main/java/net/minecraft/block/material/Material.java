/* Stand-in for net.minecraft.block.material.Material of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.block.material;

public class Material {
    public static Material field_151579_a;
    public static Material field_151586_h;
    public static Material field_151587_i;
}
