/* Stand-in for net.minecraft.init.Blocks of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.init;

import net.minecraft.block.Block;

public class Blocks {
    public static Block field_150325_L;
    public static Block field_150327_N;
    public static Block field_150328_O;
    public static Block field_150335_W;
    public static Block field_150336_V;
    public static Block field_150340_R;
    public static Block field_150342_X;
    public static Block field_150344_f;
    public static Block field_150347_e;
    public static Block field_150348_b;
    public static Block field_150354_m;
    public static Block field_150355_j;
    public static Block field_150358_i;
    public static Block field_150359_w;
    public static Block field_150362_t;
    public static Block field_150364_r;
    public static Block field_150368_y;
    public static Block field_150381_bn;
    public static Block field_150412_bA;
    public static Block field_150417_aV;
    public static Block field_150438_bZ;
    public static Block field_150477_bB;
    public static Block field_150482_ag;
    public static Block field_150486_ae;
}
