/* Stand-in for net.minecraft.init.Blocks of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.init;

import net.minecraft.block.Block;

/**
 * Fetches each block constant once, when the class is initialised, through Block.func_149729_e
 * with a numeric id, whereas the game's own class looks each block up by its registry name.
 */
public class Blocks {
    public static final Block field_150350_a = Block.func_149729_e(0);
    public static final Block field_150348_b = Block.func_149729_e(1);
    public static final Block field_150347_e = Block.func_149729_e(4);
    public static final Block field_150344_f = Block.func_149729_e(5);
    public static final Block field_150358_i = Block.func_149729_e(8);
    public static final Block field_150355_j = Block.func_149729_e(9);
    public static final Block field_150356_k = Block.func_149729_e(10);
    public static final Block field_150354_m = Block.func_149729_e(12);
    public static final Block field_150364_r = Block.func_149729_e(17);
    public static final Block field_150362_t = Block.func_149729_e(18);
    public static final Block field_150359_w = Block.func_149729_e(20);
    public static final Block field_150368_y = Block.func_149729_e(22);
    public static final Block field_150325_L = Block.func_149729_e(35);
    public static final Block field_150327_N = Block.func_149729_e(37);
    public static final Block field_150328_O = Block.func_149729_e(38);
    public static final Block field_150340_R = Block.func_149729_e(41);
    public static final Block field_150336_V = Block.func_149729_e(45);
    public static final Block field_150335_W = Block.func_149729_e(46);
    public static final Block field_150342_X = Block.func_149729_e(47);
    public static final Block field_150486_ae = Block.func_149729_e(54);
    public static final Block field_150482_ag = Block.func_149729_e(56);
    public static final Block field_150417_aV = Block.func_149729_e(98);
    public static final Block field_150381_bn = Block.func_149729_e(116);
    public static final Block field_150412_bA = Block.func_149729_e(129);
    public static final Block field_150477_bB = Block.func_149729_e(130);
    public static final Block field_150461_bY = Block.func_149729_e(138);
    public static final Block field_150438_bZ = Block.func_149729_e(154);
}
