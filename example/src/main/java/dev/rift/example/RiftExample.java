/*
 * The start on the stand-in host: plays FML's part and the game's part, so the mod runs as Forge
 * runs it. FML's part reads the coremod plugin from the mod jar's manifest, registers its
 * transformers with a LaunchClassLoader over the class path, and loads this class again through
 * that loader, so the game classes it touches are the transformed ones. The game's part then
 * creates the game, calls the @Mod class's handlers with FML's events, opens the title screen and
 * runs 20 ticks a second and one frame after another until the game stops or the frame limit is
 * reached. It then returns, and the JVM's exit runs the mod's shutdown hook.
 */
package dev.rift.example;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent.ElementType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Runs the mod on the stand-in host. Arguments: the game folder, the display width and height, and
 * the most frames to draw.
 */
public final class RiftExample {
    /** The mod's class that marks the mod jar on the class path. */
    private static final String MOD_CLASS = "dev/rift/client/RiftClient.class";

    /** The game's world renderer, made by {@link #start}. */
    private static EntityRenderer renderer;

    private RiftExample() {
    }

    public static void main(String[] args) throws Exception {
        LaunchClassLoader loader = launch();
        loader.loadClass(RiftExample.class.getName())
                .getMethod("run", File.class, int.class, int.class, int.class)
                .invoke(null, new File(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]),
                        Integer.parseInt(args[3]));
    }

    /**
     * FML's coremod part: a LaunchClassLoader over the class path with the transformers of the
     * loading plugin that the mod jar's manifest names (FMLCorePlugin).
     */
    public static LaunchClassLoader launch() throws Exception {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        LaunchClassLoader loader = new LaunchClassLoader(urls.toArray(new URL[0]));
        // FML's own launch classes stay with the launcher, as FML has it.
        loader.addClassLoaderExclusion("net.minecraftforge.fml.relauncher.");
        Manifest manifest;
        try (InputStream in = Files.newInputStream(modRoot().resolve("META-INF/MANIFEST.MF"))) {
            manifest = new Manifest(in);
        }
        String pluginName = manifest.getMainAttributes().getValue("FMLCorePlugin");
        IFMLLoadingPlugin plugin =
                (IFMLLoadingPlugin) loader.loadClass(pluginName).getDeclaredConstructor().newInstance();
        for (String transformer : plugin.getASMTransformerClass()) {
            loader.registerTransformer(transformer);
        }
        return loader;
    }

    /** The mod jar (or class folder): the class path entry that holds the mod's class. */
    private static Path modRoot() throws Exception {
        String url = RiftExample.class.getClassLoader().getResource(MOD_CLASS).toString();
        if (url.startsWith("jar:")) {
            return FileSystems.newFileSystem(Paths.get(URI.create(url.substring(4, url.indexOf("!/"))))).getPath("/");
        }
        return Paths.get(URI.create(url.substring(0, url.length() - MOD_CLASS.length())));
    }

    /** The game, run through the LaunchClassLoader from {@link #main}. */
    public static void run(File gameDir, int width, int height, int frameLimit) throws Exception {
        Minecraft mc = start(gameDir, width, height);
        long begin = System.nanoTime();
        long second = begin;
        long ticks = 0;
        int frames = 0;
        for (int frame = 0; mc.running && frame < frameLimit; frame++) {
            long now = System.nanoTime();
            while (mc.running && ticks < (now - begin) / 50_000_000L) {
                tick(mc);
                ticks++;
            }
            frame(mc, (now - begin) % 50_000_000L / 50_000_000F);
            frames++;
            if (now - second >= 1_000_000_000L) {
                Minecraft.field_71470_ab = frames;
                frames = 0;
                second = now;
            }
            // The game's frame cap.
            long wait = 1_000_000_000L / Math.max(1, mc.func_90020_K()) - (System.nanoTime() - now);
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }

    /**
     * Creates the game, then FML's mod loading: finds the @Mod class in the mod jar and calls its
     * handlers with the pre-init (config folder: the game folder's config/), init and post-init
     * events. Then opens the title screen.
     */
    public static Minecraft start(File gameDir, int width, int height) throws Exception {
        Minecraft mc = new Minecraft(gameDir, width, height);
        renderer = new EntityRenderer(mc);
        Class<?> modClass = null;
        Path root = modRoot();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString().replace('\\', '/');
                if (!name.endsWith(".class")) continue;
                Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                        RiftExample.class.getClassLoader());
                if (c.isAnnotationPresent(Mod.class)) modClass = c;
            }
        }
        Object mod = modClass.getDeclaredConstructor().newInstance();
        Object[] events = {new FMLPreInitializationEvent(new File(gameDir, "config")),
                new FMLInitializationEvent(), new FMLPostInitializationEvent()};
        for (Object event : events) {
            for (Method handler : modClass.getMethods()) {
                if (handler.isAnnotationPresent(Mod.EventHandler.class)
                        && handler.getParameterTypes()[0] == event.getClass()) {
                    handler.invoke(mod, event);
                }
            }
        }
        // FML reloads the resources once every mod is loaded, so packs selected during loading apply.
        mc.func_110436_a();
        mc.func_147108_a(new GuiMainMenu());
        return mc;
    }

    /**
     * One game tick: the open screen takes the mouse and key events; with none open, each mouse
     * event is posted, and each key event sets and counts its key binding, goes through the
     * game's own keys and is posted as a KeyInputEvent.
     */
    public static void tick(Minecraft mc) throws Exception {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.field_71462_r != null) {
            mc.field_71462_r.func_146269_k();
        } else {
            while (Mouse.next()) MinecraftForge.EVENT_BUS.post(new MouseEvent());
            while (Keyboard.next()) {
                int key = Keyboard.getEventKey() == 0 ? Keyboard.getEventCharacter() + 256 : Keyboard.getEventKey();
                KeyBinding.func_74510_a(key, Keyboard.getEventKeyState());
                if (Keyboard.getEventKeyState()) KeyBinding.func_74507_a(key);
                mc.func_152348_aa();
                MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent());
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * One frame: in a world the world pass and the overlay (its Pre and Post events around the
     * crosshair's pair and the sidebar), then the open screen.
     */
    public static void frame(Minecraft mc, float partialTicks) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTicks));
        ScaledResolution sr = new ScaledResolution(mc);
        if (mc.field_71441_e != null) {
            renderer.func_78471_a(partialTicks, System.nanoTime());
            if (!MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(partialTicks, sr, ElementType.ALL))) {
                // Forge's overlay posts a Pre/Post pair for each part it draws; Post only when Pre went through.
                if (!MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(partialTicks, sr, ElementType.CROSSHAIRS))) {
                    MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(partialTicks, sr, ElementType.CROSSHAIRS));
                }
                ScoreObjective sidebar = mc.field_71441_e.func_96441_U().func_96539_a(1);
                if (sidebar != null) mc.field_71456_v.func_180475_a(sidebar, sr);
                MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(partialTicks, sr, ElementType.ALL));
            }
        }
        if (mc.field_71462_r != null) {
            mc.field_71462_r.func_73863_a(Mouse.getX() * sr.func_78326_a() / mc.field_71443_c,
                    sr.func_78328_b() - Mouse.getY() * sr.func_78328_b() / mc.field_71440_d - 1, partialTicks);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTicks));
    }
}
