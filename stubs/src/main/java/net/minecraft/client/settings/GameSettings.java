/* Stand-in for net.minecraft.client.settings.GameSettings of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.settings;

import java.util.List;

public class GameSettings {
    public int field_151442_I;
    public int field_151451_c;
    public List<String> field_151453_l;
    public boolean field_178879_v;
    public boolean field_178881_t;
    public boolean field_181151_V;
    public KeyBinding field_74312_F;
    public KeyBinding field_74313_G;
    public KeyBinding field_74314_A;
    public boolean field_74319_N;
    public int field_74320_O;
    public boolean field_74326_T;
    public boolean field_74330_P;
    public float field_74333_Y;
    public int field_74345_l;
    public boolean field_74347_j;
    public int field_74348_k;
    public int field_74350_i;
    public KeyBinding field_74351_w;
    public boolean field_74352_v;
    public boolean field_74353_u;
    public int field_74362_aa;
    public KeyBinding field_74366_z;
    public KeyBinding field_74368_y;
    public KeyBinding field_74370_x;
    public boolean field_82881_y;
    public static String func_74298_c(int p0) { return null; }
    public void func_151440_a(KeyBinding p0, int p1) {}
    public void func_74303_b() {}
}
