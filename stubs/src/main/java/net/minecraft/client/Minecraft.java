/* Stand-in for net.minecraft.client.Minecraft of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import java.io.File;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.LanguageManager;
import net.minecraft.client.resources.ResourcePackRepository;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.entity.Entity;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.MouseHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Session;
import net.minecraft.world.WorldSettings;

public class Minecraft {
    public File field_71412_D;
    public MouseHelper field_71417_B;
    public RenderGlobal field_71438_f;
    public EntityPlayerSP field_71439_g;
    public int field_71440_d;
    public WorldClient field_71441_e;
    public PlayerControllerMP field_71442_b;
    public int field_71443_c;
    public GuiIngame field_71456_v;
    public GuiScreen field_71462_r;
    public FontRenderer field_71466_p;
    public GameSettings field_71474_y;
    public MovingObjectPosition field_71476_x;
    public static int func_175610_ah() { return 0; }
    public static int func_71369_N() { return 0; }
    public static boolean func_71382_s() { return false; }
    public static Minecraft func_71410_x() { return null; }
    public Session func_110432_I() { return null; }
    public TextureManager func_110434_K() { return null; }
    public ResourcePackRepository func_110438_M() { return null; }
    public IResourceManager func_110442_L() { return null; }
    public LanguageManager func_135016_M() { return null; }
    public ServerData func_147104_D() { return null; }
    public void func_147108_a(GuiScreen p0) {}
    public Framebuffer func_147110_a() { return null; }
    public NetHandlerPlayClient func_147114_u() { return null; }
    public TextureMap func_147117_R() { return null; }
    public SoundHandler func_147118_V() { return null; }
    public SkinManager func_152342_ad() { return null; }
    public Object func_152344_a(Runnable p0) { return null; }
    public MinecraftSessionService func_152347_ac() { return null; }
    public void func_152348_aa() {}
    public RenderManager func_175598_ae() { return null; }
    public RenderItem func_175599_af() { return null; }
    public void func_175603_A() {}
    public Entity func_175606_aa() { return null; }
    public boolean func_71356_B() { return false; }
    public void func_71370_a(int p0, int p1) {}
    public void func_71371_a(String p0, String p1, WorldSettings p2) {}
    public boolean func_71372_G() { return false; }
    public void func_71400_g() {}
    public IntegratedServer func_71401_C() { return null; }
    public void func_71403_a(WorldClient p0) {}
}
