/* Stand-in for net.minecraft.client.Minecraft of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.DefaultResourcePack;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.LanguageManager;
import net.minecraft.client.resources.ResourcePackRepository;
import net.minecraft.client.resources.SimpleReloadableResourceManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.MouseHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Session;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.WorldType;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * The game client: the one instance, made by the start with {@link #Minecraft(File, int, int)},
 * holds the game folder, the display size, the options and the parts the game is made of. World,
 * player, screen and the other state are plain fields that the start and the tests set.
 */
public class Minecraft {
    private static Minecraft theMinecraft;
    /** Frames drawn in the last second; the start's frame clock sets it. */
    public static int field_71470_ab;
    /** The largest texture side the GL driver takes; the start may set it. */
    public static int maxTextureSize = 8192;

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
    /** The entity the camera follows; set to the player when a world is loaded. */
    public Entity renderViewEntity;
    public Session session;
    public MinecraftSessionService sessionService;
    public TextureManager textureManager;
    public TextureMap textureMapBlocks;
    public ResourcePackRepository resourcePackRepository;
    public SimpleReloadableResourceManager resourceManager;
    public LanguageManager languageManager;
    public SoundHandler soundHandler;
    public SkinManager skinManager;
    public RenderManager renderManager;
    public RenderItem renderItem;
    public Framebuffer framebuffer;
    public ServerData currentServerData;
    public NetHandlerPlayClient netHandler;
    public IntegratedServer integratedServer;
    /** False once {@link #func_71400_g} asked the game to stop; the game loop reads it. */
    public volatile boolean running = true;
    /** Whether the window is fullscreen; the mod writes it by reflection. */
    private boolean field_71431_Q;

    public Minecraft(File gameDir, int displayWidth, int displayHeight) {
        theMinecraft = this;
        field_71412_D = gameDir;
        field_71443_c = Math.max(1, displayWidth);
        field_71440_d = Math.max(1, displayHeight);
        Display.setDisplayMode(new DisplayMode(field_71443_c, field_71440_d));
        // The GL state the game sets up before its first frame.
        GlStateManager.func_179098_w();
        GlStateManager.func_179126_j();
        GlStateManager.func_179141_d();
        GlStateManager.func_179089_o();
        gameDir.mkdirs();
        field_71474_y = new GameSettings(gameDir);
        session = new Session("Player", UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()).toString(), "0", "legacy");
        sessionService = new MinecraftSessionService() {
            @Override
            public GameProfile fillProfileProperties(GameProfile profile, boolean requireSecure) { return profile; }

            @Override
            public void joinServer(GameProfile profile, String authenticationToken, String serverId) {}
        };
        resourcePackRepository = new ResourcePackRepository(new File(gameDir, "resourcepacks"), new DefaultResourcePack(), field_71474_y);
        resourceManager = new SimpleReloadableResourceManager();
        languageManager = new LanguageManager();
        textureManager = new TextureManager();
        textureMapBlocks = new TextureMap();
        soundHandler = new SoundHandler();
        skinManager = new SkinManager();
        field_71466_p = new FontRenderer();
        framebuffer = new Framebuffer(field_71443_c, field_71440_d, true);
        renderItem = new RenderItem();
        renderManager = new RenderManager();
        field_71438_f = new RenderGlobal();
        field_71456_v = new GuiIngame();
        field_71417_B = new MouseHelper();
        func_175603_A();
    }

    /** getMinecraft: the instance the start created. */
    public static Minecraft func_71410_x() { return theMinecraft; }

    /** getDebugFPS. */
    public static int func_175610_ah() { return field_71470_ab; }

    /** getGLMaximumTextureSize. */
    public static int func_71369_N() { return maxTextureSize; }

    /** isGuiEnabled: false while the HUD is hidden (F1). */
    public static boolean func_71382_s() { return theMinecraft == null || !theMinecraft.field_71474_y.field_74319_N; }

    public Session func_110432_I() { return session; }
    public TextureManager func_110434_K() { return textureManager; }
    public ResourcePackRepository func_110438_M() { return resourcePackRepository; }
    public IResourceManager func_110442_L() { return resourceManager; }
    public LanguageManager func_135016_M() { return languageManager; }
    public ServerData func_147104_D() { return currentServerData; }
    public Framebuffer func_147110_a() { return framebuffer; }
    public NetHandlerPlayClient func_147114_u() { return netHandler; }
    public TextureMap func_147117_R() { return textureMapBlocks; }
    public SoundHandler func_147118_V() { return soundHandler; }
    public SkinManager func_152342_ad() { return skinManager; }
    public MinecraftSessionService func_152347_ac() { return sessionService; }
    public RenderManager func_175598_ae() { return renderManager; }
    public RenderItem func_175599_af() { return renderItem; }
    public Entity func_175606_aa() { return renderViewEntity; }
    public IntegratedServer func_71401_C() { return integratedServer; }

    /** isSingleplayer: an integrated server is running. */
    public boolean func_71356_B() { return integratedServer != null; }

    /** isFullScreen. */
    public boolean func_71372_G() { return field_71431_Q; }

    /**
     * displayGuiScreen: with no world, null opens the title screen. Posts GuiOpenEvent (a handler
     * may swap the screen; cancelling keeps the old one), closes the old screen, then sets the new
     * one up at the scaled size.
     */
    public void func_147108_a(GuiScreen screen) {
        if (screen == null && field_71441_e == null) screen = new GuiMainMenu();
        GuiScreen old = field_71462_r;
        GuiOpenEvent event = new GuiOpenEvent(screen);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        screen = event.gui;
        if (old != null && screen != old) old.func_146281_b();
        field_71462_r = screen;
        if (screen != null) {
            ScaledResolution sr = new ScaledResolution(this);
            screen.func_146280_a(this, sr.func_78326_a(), sr.func_78328_b());
        }
    }

    /** addScheduledTask: runs the task at once, the caller being the game's thread. */
    public Object func_152344_a(Runnable task) {
        task.run();
        return null;
    }

    /** dispatchKeypresses: a screen's key event that is the fullscreen key toggles fullscreen. */
    public void func_152348_aa() {
        int key = Keyboard.getEventKey() == 0 ? Keyboard.getEventCharacter() : Keyboard.getEventKey();
        if (key != 0 && Keyboard.getEventKeyState() && key == field_71474_y.field_152395_am.func_151463_i()) func_71352_k();
    }

    /** scheduleResourcesRefresh: the refresh runs at once, on the game's thread. */
    public void func_175603_A() {
        func_152344_a(this::func_110436_a);
    }

    /** refreshResources: reloads the resources of the selected packs and tells the reload listeners. */
    public void func_110436_a() {
        resourceManager.reload(resourcePackRepository.func_110612_e(), resourcePackRepository.func_110613_c());
    }

    /** resize: the new display size; the open screen is laid out again. */
    public void func_71370_a(int width, int height) {
        field_71443_c = Math.max(1, width);
        field_71440_d = Math.max(1, height);
        if (field_71462_r != null) {
            ScaledResolution sr = new ScaledResolution(this);
            field_71462_r.func_146280_a(this, sr.func_78326_a(), sr.func_78328_b());
        }
        framebuffer.func_147613_a(field_71443_c, field_71440_d);
    }

    /**
     * launchIntegratedServer: leaves any world, starts the integrated server, makes the player (the
     * session's id, in the settings' game mode) on the server and in a new client world, sends the
     * client the chunks within the render distance and closes the screen.
     */
    public void func_71371_a(String folderName, String worldName, WorldSettings settings) {
        func_71403_a(null);
        integratedServer = new IntegratedServer(settings);
        WorldServer server = integratedServer.func_71218_a(0);
        WorldClient world = new WorldClient(settings, 0);
        server.client = world;
        UUID id = session.func_148256_e().getId();
        EntityPlayerMP serverPlayer = new EntityPlayerMP(server);
        serverPlayer.field_96093_i = id;
        integratedServer.func_71203_ab().field_72404_b.add(serverPlayer);
        server.func_72838_d(serverPlayer);
        field_71439_g = new EntityPlayerSP(world);
        field_71439_g.field_96093_i = id;
        // On a flat world the player stands on its surface, the top of the layers at y 4.
        if (settings.terrainType == WorldType.field_77138_c) {
            serverPlayer.func_70012_b(0.5, 4.0, 0.5, 0.0F, 0.0F);
            field_71439_g.func_70012_b(0.5, 4.0, 0.5, 0.0F, 0.0F);
        }
        world.func_72838_d(field_71439_g);
        field_71442_b = new PlayerControllerMP();
        field_71442_b.func_78746_a(settings.gameType);
        func_71403_a(world);
        int r = field_71474_y.field_151451_c;
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                // The chunk data: each section's block chars as two little-endian bytes.
                ExtendedBlockStorage[] sections = server.func_72964_e(x, z).func_76587_i();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                int mask = 0;
                for (int s = 0; s < sections.length; s++) {
                    if (sections[s] == null) continue;
                    mask |= 1 << s;
                    for (char c : sections[s].func_177487_g()) {
                        data.write(c & 255);
                        data.write(c >> 8);
                    }
                }
                world.func_72964_e(x, z).func_177439_a(data.toByteArray(), mask, true);
            }
        }
        func_147108_a(null);
    }

    /** loadWorld: sets the world; the player becomes the camera entity, or with null the world is left. */
    public void func_71403_a(WorldClient world) {
        field_71441_e = world;
        if (world == null) {
            field_71439_g = null;
            field_71442_b = null;
            renderViewEntity = null;
            integratedServer = null;
            currentServerData = null;
            netHandler = null;
        } else {
            renderViewEntity = field_71439_g;
        }
    }

    /** shutdown: asks the game loop to stop. */
    public void func_71400_g() { running = false; }

    /** toggleFullscreen. */
    public void func_71352_k() {
        field_71431_Q = !field_71431_Q;
        field_71474_y.field_74353_u = field_71431_Q;
        Display.setFullscreen(field_71431_Q);
    }

    /** getLimitFramerate: 30 in menus with no world, else the Max Framerate option. */
    public int func_90020_K() {
        return field_71441_e == null && field_71462_r != null ? 30 : field_71474_y.field_74350_i;
    }
}
