/* Stand-in for net.minecraft.client.gui.GuiScreen of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.gui;

import java.io.IOException;
import net.minecraft.client.Minecraft;

public class GuiScreen extends Gui {
    public int field_146294_l;
    public int field_146295_m;
    protected Minecraft field_146297_k;
    public static boolean func_146271_m() { return false; }
    public static boolean func_146272_n() { return false; }
    public static void func_146275_d(String p0) {}
    public static String func_146277_j() { return null; }
    public static boolean func_175278_g(int p0) { return false; }
    public static boolean func_175279_e(int p0) { return false; }
    public void func_146274_d() throws IOException {}
    public void func_146281_b() {}
    public void func_146282_l() throws IOException {}
    public void func_73863_a(int p0, int p1, float p2) {}
    public void func_73866_w_() {}
    public boolean func_73868_f() { return false; }
}
