/*
 * Runs a scripted walk through the client's screens and a test world, saving a screenshot at each
 * stage. The game calls tick() on its loop and afterFrame() after drawing: tick() moves a static
 * step counter through one switch branch at a time, and shot() only records a name that
 * afterFrame() later writes to disk. A step holds while wait is above zero or a shot is still
 * pending, so every capture shows a frame drawn after the step before it. Longer stages (intro,
 * settings, shop, hat, stretch, world tools) keep their own phase counters and return early to
 * keep the main step in place. None of this static state is ever reset, so one run is possible per
 * process.
 */
package dev.rift.client.selftest;

import dev.rift.client.RiftClient;
import dev.rift.client.feature.CapeLibrary;
import dev.rift.client.feature.RiftCape;
import dev.rift.client.feature.sky.PackSkies;
import dev.rift.client.feature.sky.SkyManager;
import dev.rift.client.feature.sky.SkyboxLibrary;
import dev.rift.client.feature.worldtools.WorldTools;
import dev.rift.client.module.Module;
import dev.rift.client.module.impl.BaseFinderModule;
import dev.rift.client.module.impl.ChunkFinderModule;
import dev.rift.client.module.impl.CustomSkyModule;
import dev.rift.client.module.impl.StretchedResModule;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.Setting;
import dev.rift.client.shop.HatManager;
import dev.rift.client.shop.ShopClient;
import dev.rift.client.ui.screen.ClientMenuScreen;
import dev.rift.client.ui.screen.HudEditorScreen;
import dev.rift.client.ui.screen.ItemShopScreen;
import dev.rift.client.ui.screen.RiftMainMenu;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ScreenShotHelper;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.WorldType;

/**
 * Automated screenshot capture through the real game flow. Only runs when
 * started with {@code -Drift.selftest=true}; normal play is unaffected.
 */
public final class SelfTest {
    /**
     * Read once when the class loads: Boolean.getBoolean is true only when the system property is
     * set to "true", ignoring case; any other value or no property leaves every entry point a
     * no-op.
     */
    private static final boolean ACTIVE = Boolean.getBoolean("rift.selftest");
    /**
     * A limit on calls to tick(), not on steps; ticks spent waiting count toward it too, so a run
     * that hangs on a polling step still ends.
     */
    private static final int TIMEOUT_TICKS = 6000;
    /**
     * Module ids enabled just before the test world starts; an id the registry does not know is
     * skipped by the null check there.
     */
    private static final String[] HUD_MODS = {
            "fps", "cps", "ping", "keystrokes", "coordinates", "armor",
            "potions", "combo", "reach", "togglesprint", "clock", "crosshair", "blockoutline"
    };

    /**
     * Has to equal the literal file name that writeSamples() writes the animated sheet under,
     * because step 11 selects the cape by this name.
     */
    private static final String SAMPLE_CAPE = "Sample Animated.png";
    /**
     * Used both as the file name written into the skybox folder and as the value put into the sky
     * module's skyboxImage setting, which keeps the two in step.
     */
    private static final String SAMPLE_SKY = "Sample Sky.png";

    /** Where the local shop server runs; override with {@code -Drift.selftest.shop}. */
    private static final String SHOP_URL = System.getProperty(
            "rift.selftest.shop", "http://127.0.0.1:8787");
    /** Small steps for the shop walkthrough. */
    private static int shopPhase, shopWait;
    /** True once the test already paid, so a second checkout request cannot pay again. */
    private static boolean paid;
    /**
     * Sub-step counters for step 26, step 34, step 4 and worldToolsSequence(); each starts at 0
     * and only moves forward.
     */
    private static int hatPhase, stretchPhase, settingsPhase, toolPhase;
    /**
     * Unlike HUD_MODS, these ids are used without a null check, so each must exist in the module
     * registry or worldToolsSequence() throws.
     */
    private static final String[] WORLD_TOOLS = {
            "esp", "tracers", "nametagsplus", "chunkfinder", "basefinder"
    };
    /**
     * The shop screen is kept so later phases can call openDetail() and showView() on the same
     * instance that is on screen.
     */
    private static ItemShopScreen shop;
    /**
     * Stays null when the shop is skipped, fails to load or has no items; step 26 checks it before
     * taking the front hat shot.
     */
    private static ShopClient.Item shopItem;

    /** Current step of the run. */
    private static int step;
    /** Where the main menu is in its opening animation. */
    private static int introPhase;
    /** Ticks to hold before the next step, so screens can render first. */
    private static int wait = 60;
    /**
     * Increased on every active tick, including waiting ones, and compared with TIMEOUT_TICKS.
     */
    private static int ticks;
    /**
     * Set by shot() and cleared only by afterFrame(); while it is non-null tick() does nothing but
     * count down wait.
     */
    private static String pendingShot;
    /**
     * Replaced at step 1, step 22 and world tools phase 7, so each use refers to the menu opened
     * most recently.
     */
    private static ClientMenuScreen menu;

    /**
     * Static helper only; never instantiated.
     */
    private SelfTest() {
    }

    /**
     * Exposes the startup flag so callers can skip self test hooks entirely.
     */
    public static boolean isActive() {
        return ACTIVE;
    }

    /**
     * Looks the module up again on every call and casts it; the cast throws if the id maps to a
     * module of another type.
     */
    private static CustomSkyModule sky() {
        return (CustomSkyModule)
                RiftClient.modules().get("customsky");
    }

    /**
     * Advances the run by at most one step per tick. Screenshots are taken in
     * {@link #afterFrame}, so they show a frame that was actually drawn.
     */
    public static void tick() {
        if (!ACTIVE) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        // Forced to false on every active tick, before the timeout and wait checks, so it holds
        // during waits as well as steps.
        mc.field_71474_y.field_82881_y = false;
        // The timeout is checked before the wait check, so it fires even while a shot is pending
        // or wait is still counting.
        if (++ticks > TIMEOUT_TICKS) {
            RiftClient.LOG.error("[SelfTest] timed out at step {}", step);
            mc.func_71400_g();
            return;
        }
        // wait is counted down even while a shot is pending; the step runs only when both
        // conditions are clear. Example: after shot() with wait 5, at least five more ticks and
        // one afterFrame() must pass.
        if (wait > 0 || pendingShot != null) {
            if (wait > 0) {
                wait--;
            }
            return;
        }
        // Pause applied after any branch that falls through to the end; branches that return early
        // set wait themselves and leave step unchanged.
        int nextWait = 25;
        switch (step) {
            case 0 -> {
                // Polled each tick until the main menu is on screen; if it never appears, the run
                // ends at the timeout.
                if (!(mc.field_71462_r instanceof RiftMainMenu)) {
                    return;
                }
                // introPhase 0 only gives the menu 40 ticks of its normal opening before the
                // replay is started.
                if (introPhase == 0) {
                    introPhase = 1;
                    wait = 40;
                    return;
                }
                if (introPhase == 1) {
                    ((RiftMainMenu) mc.field_71462_r).replayIntro();
                    introPhase = 2;
                    wait = 2; // let the first frame draw
                    return;
                }
                if (introPhase < 5) {
                    // Phases 2..4 capture three frames of the replayed intro.
                    shot("00-intro-" + (char) ('a' + introPhase - 2));
                    // Trace: phase 2 names "00-intro-a" and waits 4, phase 3 names "00-intro-b"
                    // and waits 6, phase 4 names "00-intro-c" and waits 30; phase 5 then captures
                    // the title and lets step advance.
                    wait = introPhase == 2 ? 4 : (introPhase == 3 ? 6 : 30);
                    introPhase++;
                    return;
                }
                // The only path in step 0 that falls through, so the step advances only after the
                // three intro frames.
                shot("01-title");
            }
            case 1 -> {
                // Sample files are written before the menu opens, so the cape and skybox libraries
                // have entries when the cosmetics and sky screens are captured later.
                writeSamples();
                // The new menu gets whatever screen is current at this point, here the main menu
                // checked in step 0.
                menu = new ClientMenuScreen(mc.field_71462_r);
                mc.func_147108_a(menu);
                menu.showTab(ClientMenuScreen.TAB_MODS);
            }
            case 2 -> shot("02-mods");
            case 3 -> menu.openModSettings("keystrokes");
            case 4 -> {
                // settingsPhase 0 captures keystrokes settings, 1 opens the stretched resolution
                // settings and waits 15, and any later value captures them and lets the step
                // advance.
                if (settingsPhase == 0) {
                    shot("03-mod-settings");
                    settingsPhase = 1;
                    wait = 5;
                    return;
                } else if (settingsPhase == 1) {
                    menu.openModSettings("stretchedres");
                    settingsPhase = 2;
                    wait = 15;
                    return;
                } else {
                    shot("03b-stretched-res-settings");
                }
            }
            case 5 -> menu.showGroup("general");
            case 6 -> shot("04-settings-general");
            case 7 -> menu.showGroup("performance");
            case 8 -> shot("05-performance");
            case 9 -> {
                menu.showGroup("cosmetics");
                // A longer 60-tick pause before the cosmetics capture than the default 25.
                nextWait = 60;
            }
            case 10 -> {
                shot("06-cosmetics");
                // Called in the same tick as shot(), so the preview file is written before
                // afterFrame() saves the 06-cosmetics screenshot into that same folder.
                RiftCape.exportPreview(new File(
                        mc.field_71412_D, "screenshots/rift-selftest/cape-pixels.png"));
            }
            case 11 -> {
                // Selects the animated sample written in step 1; the 30-tick pause lets the
                // selection show before the library capture.
                RiftClient.settings().capeSelection.set(SAMPLE_CAPE);
                nextWait = 30;
            }
            case 12 -> shot("06b-cape-library");
            case 13 -> menu.openModSettings("customsky");
            case 14 -> shot("06c-sky-settings");
            case 15 -> {
                menu.showTab(ClientMenuScreen.TAB_PACKS);
                // Logs pack counts and pack sky layers so a run can be judged from the log as well
                // as from screenshots.
                RiftClient.LOG.info("[SelfTest] packs: {} active, {} available, {} pack sky layer(s)",
                        menu.packs().active().size(), menu.packs().available().size(),
                        PackSkies.layerCount());
                nextWait = 30;
            }
            case 16 -> shot("06d-packs");
            case 17 -> {
                // The shop part is skipped when the local shop server is not
                // running, so the rest of the run still captures every other screen.
                if (!shopSequence(mc)) {
                    return;
                }
                // Turn on the HUD mods, then start a creative test world.
                for (String id : HUD_MODS) {
                    Module module = RiftClient.modules().get(id);
                    if (module != null) {
                        module.setEnabled(true);
                    }
                }
                mc.func_147108_a(new RiftMainMenu());
                // Fixed arguments, so each run asks for the same kind of creative world under the
                // same folder and display names.
                WorldSettings ws = new WorldSettings(
                        0L, WorldSettings.GameType.CREATIVE,
                        false, false, WorldType.field_77138_c);
                RiftClient.LOG.info("[SelfTest] launching test world");
                mc.func_71371_a("rift-selftest", "Rift Self Test", ws);
            }
            case 18 -> {
                // Wait until the world has loaded and no screen is open.
                if (mc.field_71441_e != null && mc.field_71439_g != null && mc.field_71462_r == null) {
                    mc.field_71439_g.field_70177_z = 0;
                    mc.field_71439_g.field_70125_A = 12;
                    // placeShowcase() only hands the block changes to the integrated server, so
                    // the 120-tick pause gives them time to appear before the HUD capture.
                    placeShowcase(mc);
                    nextWait = 120;
                } else {
                    return;
                }
            }
            case 19 -> shot("07-hud");
            case 20 -> mc.func_147108_a(new HudEditorScreen());
            case 21 -> shot("08-hud-editor");
            case 22 -> {
                // Unlike step 1, the screen passed here is whichever screen is open after the HUD
                // editor capture.
                menu = new ClientMenuScreen(mc.field_71462_r);
                mc.func_147108_a(menu);
                menu.showTab(ClientMenuScreen.TAB_MODS);
            }
            case 23 -> shot("09-menu-in-game");
            case 24 -> {
                mc.func_147108_a(null);
                // Set to 1 here, to 2 for the hat shot in step 26, and back to 0 there and in the
                // final step.
                mc.field_71474_y.field_74320_O = 1;
                mc.field_71439_g.field_70125_A = 20;
                nextWait = 60;
            }
            case 25 -> shot("10-cape-f5");
            case 26 -> {
                // When no shop item was picked, hatPhase stays 0 and neither branch matches, so
                // step 26 goes straight to its last part in a single tick with no hat shot.
                if (hatPhase == 0 && shopItem != null) {
                    // Front view, to show the hat bought in the shop.
                    mc.field_71474_y.field_74320_O = 2;
                    mc.field_71439_g.field_70125_A = 8;
                    hatPhase = 1;
                    wait = 60;
                    return;
                } else if (hatPhase == 1) {
                    // Logs whether the hat lookup finds a hat for the local player's UUID,
                    // alongside the front view capture.
                    RiftClient.LOG.info("[SelfTest] hat on player: {}",
                            HatManager.hatFor(mc.field_71439_g.func_110124_au()) != null);
                    shot("10b-hat-front");
                    hatPhase = 2;
                    wait = 5;
                    return;
                }
                mc.field_71474_y.field_74320_O = 0;
                mc.field_71439_g.field_70125_A = -6;
                // Logs pack sky layers and whether the sky renderer is attached before the pack
                // sky capture, so a blank sky can be told apart from a missing renderer.
                RiftClient.LOG.info("[SelfTest] pack sky layers: {}, sky renderer attached: {}",
                        PackSkies.layerCount(),
                        SkyManager.attached());
                nextWait = 60;
            }
            case 27 -> shot("11-rift-pack");
            case 28 -> {
                mc.field_71439_g.field_70125_A = -28;
                // The style is set before the module is enabled, so the first sky frame drawn
                // already uses Nebula.
                sky().style.set("Nebula");
                sky().setEnabled(true);
                nextWait = 60;
            }
            case 29 -> shot("12-sky-nebula");
            case 30 -> {
                // Only the style changes; the module stays enabled from step 28, and the default
                // 25-tick pause applies.
                sky().style.set("Gradient");
            }
            case 31 -> shot("13-sky-gradient");
            case 32 -> {
                // Select the sample file as the skybox image and switch the style to it.
                sky().skyboxImage.set(SAMPLE_SKY);
                sky().style.set("Image");
                nextWait = 60;
            }
            case 33 -> shot("14-sky-image");
            case 34 -> {
                // Capture the view without and then with stretched resolution.
                if (stretchPhase == 0) {
                    sky().setEnabled(false);
                    mc.field_71439_g.field_70177_z = 0;
                    mc.field_71439_g.field_70125_A = 12;
                    stretchPhase = 1;
                    wait = 40;
                    return;
                } else if (stretchPhase == 1) {
                    shot("15-stretch-off");
                    stretchPhase = 2;
                    wait = 5;
                    return;
                } else if (stretchPhase == 2) {
                    StretchedResModule.INSTANCE.setEnabled(true);
                    stretchPhase = 3;
                    wait = 20;
                    return;
                } else if (stretchPhase == 3) {
                    shot("16-stretch-on");
                    stretchPhase = 4;
                    wait = 5;
                    return;
                }
                // Reached on every tick while worldToolsSequence() is still working, so this
                // disable call repeats until the tools part returns true.
                StretchedResModule.INSTANCE.setEnabled(false);
                // worldToolsSequence() advances its own counter on each call, so step stays at 34
                // for about ten calls, each spaced by the wait that phase set.
                if (!worldToolsSequence(mc)) {
                    return;
                }
                // The sky is put back to disabled, Nebula and an empty image name once the tools
                // part is done.
                sky().setEnabled(false);
                sky().style.set("Nebula");
                sky().skyboxImage.set("");

                // Restore the settings the steps above changed, then leave the world.
                RiftClient.settings().capeSelection.set("rift");
                RiftClient.settings().shopServer.set("");
                // Undoes the false set in shopSequence() phase 0, which keeps checkout from
                // opening a browser during the run.
                ShopClient.openInBrowser = true;
                mc.field_71439_g.field_70125_A = 0;
                mc.field_71441_e.func_72882_A();
                mc.func_71403_a(null);
                mc.func_147108_a(new RiftMainMenu());
                nextWait = 40;
            }
            default -> {
                // Back to first person, then quit.
                mc.field_71474_y.field_74320_O = 0;
                RiftClient.LOG.info("[SelfTest] done");
                mc.func_71400_g();
                return;
            }
        }
        // Reached only by branches that did not return early: the step is counted as finished and
        // the next one waits nextWait ticks.
        RiftClient.LOG.info("[SelfTest] step {} done", step);
        step++;
        wait = nextWait;
    }

    /**
     * Only records the name; afterFrame() takes the picture, and tick() will not run another step
     * until it has.
     */
    private static void shot(String name) {
        pendingShot = name;
    }

    /**
     * Walks the world tools (ESP, tracers, name tags, Chunk Finder, Base Finder)
     * through a prepared scene. Returns true once finished, false while it is
     * still working.
     */
    private static boolean worldToolsSequence(Minecraft mc) {
        // Post-increment: the switch sees the old value, so each call runs one phase and the next
        // call the following one. After phase 9 every call hits default and returns true, while
        // toolPhase keeps growing.
        switch (toolPhase++) {
            case 0 -> {
                mc.func_147108_a(null);
                // Settings are reset before enabling, so the scene starts from each module's
                // defaults; the set() calls below then turn on only the chosen extras.
                for (String id : WORLD_TOOLS) {
                    Module module = RiftClient.modules().get(id);
                    module.resetSettings();
                    module.setEnabled(true);
                }
                set("nametagsplus", "mobs", true);
                set("esp", "items", true);
                set("tracers", "animals", true);
                set("tracers", "items", true);
                // The scene is built on the server; the 40 ticks of wait let it appear before
                // phase 1 sets the view.
                placeToolScene(mc);
                wait = 40;
                return false;
            }
            case 1 -> {
                mc.field_71439_g.field_70177_z = 0;
                mc.field_71439_g.field_70125_A = 2;
                wait = 100;
                return false;
            }
            case 2 -> {
                // counts() is read as two values, index 0 logged as new chunks and index 1 as old
                // chunks.
                int[] chunks = RiftClient.modules().get(ChunkFinderModule.class).counts();
                RiftClient.LOG.info("[SelfTest] world tools: {} new chunks, {} old chunks, {} bases",
                        chunks[0], chunks[1],
                        RiftClient.modules().get(BaseFinderModule.class).count());
                // Six mayUse() calls vary the two flags, the address and a comma-separated list;
                // the message states the expected results (first four true, last two false) next
                // to the actual ones.
                RiftClient.LOG.info("[SelfTest] world tools rule: singleplayer {}, LAN {}, listed {}, sub-domain {} (all true); unlisted {}, look-alike {} (all false)",
                        WorldTools.mayUse(true, false, null, ""),
                        WorldTools.mayUse(false, true, "192.168.0.5", ""),
                        WorldTools.mayUse(false, false, "Example.org", "other.net, example.org"),
                        WorldTools.mayUse(false, false, "play.example.org:25565", "example.org"),
                        WorldTools.mayUse(false, false, "mc.hypixel.net", "example.org"),
                        WorldTools.mayUse(false, false, "notexample.org", "example.org"));
                shot("18-world-tools");
                wait = 5;
                return false;
            }
            case 3 -> {
                // Denial stays on through the next phase's capture and is switched off at the
                // start of phase 5, so only 18c shows the not-allowed state.
                WorldTools.denyForSelfTest(true);
                wait = 20;
                return false;
            }
            case 4 -> {
                shot("18c-world-tools-not-allowed");
                wait = 5;
                return false;
            }
            case 5 -> {
                WorldTools.denyForSelfTest(false);
                // Fly up and look down over the chunks for the Chunk Finder shot.
                mc.field_71439_g.field_71075_bZ.field_75100_b = true;
                // x and z move relative to the player while the height is set outright to 24, so
                // the overhead shot does not depend on where the player stood.
                mc.field_71439_g.func_70107_b(mc.field_71439_g.field_70165_t + 6.0, 24.0,
                        mc.field_71439_g.field_70161_v - 18.0);
                mc.field_71439_g.field_70177_z = -10;
                mc.field_71439_g.field_70125_A = 35;
                wait = 40;
                return false;
            }
            case 6 -> {
                shot("19-chunk-finder");
                wait = 5;
                return false;
            }
            case 7 -> {
                // A fresh menu is built here because the world screen was cleared in phase 0; the
                // previous menu object is replaced.
                menu = new ClientMenuScreen(mc.field_71462_r);
                mc.func_147108_a(menu);
                menu.openModSettings("esp");
                wait = 30;
                return false;
            }
            case 8 -> {
                shot("20-esp-settings");
                wait = 5;
                return false;
            }
            case 9 -> {
                mc.func_147108_a(null);
                // The reverse of phase 0: disable first, then reset, so no tool stays active or
                // keeps changed settings after the run.
                for (String id : WORLD_TOOLS) {
                    Module module = RiftClient.modules().get(id);
                    module.setEnabled(false);
                    module.resetSettings();
                }
                wait = 10;
                return false;
            }
            default -> {
                return true;
            }
        }
    }

    /**
     * Sets a boolean setting of a module by its setting id.
     */
    private static void set(String module, String setting, boolean value) {
        // Changes every setting whose id matches, not just the first; with no match nothing
        // happens. A missing module or a match that is not a BooleanSetting throws.
        for (Setting<?> s : RiftClient.modules().get(module).getSettings()) {
            if (s.getId().equals(setting)) {
                ((BooleanSetting) s).set(value);
            }
        }
    }

    /**
     * Clears an area a few chunks from the player, builds a stone wall, and puts
     * a cow, a pig, a named villager, a dropped diamond and some containers in
     * front of it. Runs on the server thread so the block changes and entities
     * do not race the game loop.
     */
    private static void placeToolScene(Minecraft mc) {
        // Used without a null check, unlike placeShowcase().
        IntegratedServer server = mc.func_71401_C();
        // The player's UUID is taken on the calling thread; the task below finds the player again
        // through this id.
        UUID id = mc.field_71439_g.func_110124_au();
        // Trace: with both player fields at 0, base is (3*16+8, 4, 0*16+4) = (56, 4, 4); every
        // scene position below is an offset from it.
        BlockPos base = new BlockPos(
                (mc.field_71439_g.field_70176_ah + 3) * 16 + 8, 4, mc.field_71439_g.field_70164_aj * 16 + 4);
        // Everything inside runs as one task given to the integrated server, using the base and id
        // captured above.
        server.func_152344_a(() -> {
            WorldServer w = server.func_71218_a(0);
            // Move the player to the scene.
            server.func_71203_ab().func_177451_a(id).field_71135_a
                    .func_147364_a(base.func_177958_n() + 0.5, 4, base.func_177952_p() + 0.5, 0f, 2f);
            // Clear the area around, so the scene is the only thing in view.
            for (BlockPos p : BlockPos.func_177980_a(
                    base.func_177982_a(-12, 0, -4), base.func_177982_a(30, 4, 36))) {
                w.func_175698_g(p);
            }
            // Walks a copied array rather than the live list, and acts on every entity in it
            // except players, not only those inside the cleared box.
            for (Entity e : w.field_72996_f.toArray(new Entity[0])) {
                if (!(e instanceof EntityPlayer)) {
                    e.func_70106_y();
                }
            }
            // The wall runs x -6 to 7 at z 6 and three blocks high, 14*3 = 42 positions, between
            // the player's spot and the mobs.
            for (BlockPos p : BlockPos.func_177980_a(
                    base.func_177982_a(-6, 0, 6), base.func_177982_a(7, 2, 6))) {
                w.func_175656_a(p, Blocks.field_150348_b.func_176223_P());
            }
            EntityLiving[] mobs = {
                    new EntityCow(w),
                    new EntityPig(w),
                    new EntityVillager(w)
            };
            for (int i = 0; i < mobs.length; i++) {
                mobs[i].func_94061_f(true);
                // Trace: offsets are x -3.5, 0.5, 4.5 and z 10, 12, 14 for the cow, pig and
                // villager, so they stand staggered beyond the wall.
                mobs[i].func_70107_b(base.func_177958_n() - 3.5 + i * 4, 4, base.func_177952_p() + 10 + i * 2);
                // Only index 2, the villager, gets a custom name.
                if (i == 2) {
                    mobs[i].func_96094_a("Steve");
                }
                w.func_72838_d(mobs[i]);
            }
            // The dropped item sits at x 1.5, z 9.5 from base, in front of the mobs.
            EntityItem item = new EntityItem(w,
                    base.func_177958_n() + 1.5, 4, base.func_177952_p() + 9.5,
                    new ItemStack(Items.field_151045_i));
            item.func_174871_r();
            w.func_72838_d(item);
            // A row of chests and other blocks behind the wall.
            for (int i = 0; i < 8; i += 2) {
                w.func_175656_a(base.func_177982_a(i - 4, 0, 22),
                        Blocks.field_150486_ae.func_176223_P());
            }
            w.func_175656_a(base.func_177982_a(5, 0, 22), Blocks.field_150477_bB.func_176223_P());
            w.func_175656_a(base.func_177982_a(6, 0, 22), Blocks.field_150438_bZ.func_176223_P());
            w.func_175656_a(base.func_177982_a(5, 0, 23), Blocks.field_150381_bn.func_176223_P());
            // The last block goes off to the side at x 16, z 4, still inside the cleared box.
            w.func_175656_a(base.func_177982_a(16, 0, 4), Blocks.field_150358_i.func_176223_P());
        });
    }

    /**
     * Walks through the item shop against the local shop server. Returns true
     * once there is nothing left to wait for, false while it is still working.
     */
    private static boolean shopSequence(Minecraft mc) {
        // Phases: 0 probe and open, 1 wait for load and sign-in, 2 capture, 3 open detail, 4
        // capture and decide on buying, 5 check out, 6 pay and poll, 7 capture and equip, 8 locker
        // view, 9 capture; 99 ends. shopWait is a poll counter reset before each polling phase.
        switch (shopPhase) {
            case 0 -> {
                // The probe runs on the tick thread with 1.5-second limits on connect and read.
                // When it fails, true is returned, step 17 carries on without the shop, and
                // shopItem stays null.
                if (!reachable(SHOP_URL)) {
                    RiftClient.LOG.warn("[SelfTest] local shop server not running at {}; skipping the item shop",
                            SHOP_URL);
                    return true;
                }
                // Browser opening is switched off and the server setting pointed at the local
                // address before the reset and before the shop screen exists.
                ShopClient.openInBrowser = false;
                RiftClient.settings().shopServer.set(SHOP_URL);
                ShopClient.reset();
                shop = new ItemShopScreen(new RiftMainMenu());
                mc.func_147108_a(shop);
                shopPhase = 1;
                shopWait = 0;
                wait = 20;
                return false;
            }
            case 1 -> {
                // && binds tighter than ||, so the run gives up after 400 polls, or once the shop
                // is no longer loading and has an error, or once sign-in has stopped and left an
                // account error.
                if (ShopClient.shop() == null || !ShopClient.signedIn()) {
                    if (++shopWait > 400 || !ShopClient.shopLoading()
                            && ShopClient.shopError() != null
                            || !ShopClient.signingIn()
                            && ShopClient.accountError() != null) {
                        RiftClient.LOG.error("[SelfTest] item shop failed: shop={}, account={}",
                                ShopClient.shopError(), ShopClient.accountError());
                        shot("06e-item-shop-error");
                        // Going to 99 with a 5-tick wait lets the error screenshot be saved before
                        // the next call returns true.
                        shopPhase = 99;
                        wait = 5;
                    }
                    return false;
                }
                // Picked only after sign-in is confirmed, since pickItem() reads the account.
                shopItem = pickItem();
                RiftClient.LOG.info("[SelfTest] shop loaded: {} section(s), signed in as {}, test item {}",
                        ShopClient.shop().sections.size(), ShopClient.account().name,
                        shopItem == null ? "none" : shopItem.id);
                shopPhase = 2;
                wait = 80;
                return false;
            }
            case 2 -> {
                shot("06e-item-shop");
                shopPhase = 3;
                wait = 5;
                return false;
            }
            case 3 -> {
                // With no item to show, phase 99 is set with no wait, so the shop part ends on the
                // next tick.
                if (shopItem == null) {
                    shopPhase = 99;
                    return false;
                }
                shop.openDetail(shopItem);
                shopPhase = 4;
                wait = 30;
                return false;
            }
            case 4 -> {
                shot("06f-shop-detail");
                // An item already owned skips checkout and payment and goes straight to the owned
                // capture.
                shopPhase = ShopClient.account().owns(shopItem.id) ? 7 : 5;
                if (shopPhase == 7) {
                    RiftClient.LOG.info("[SelfTest] {} already owned; skipping the purchase", shopItem.id);
                }
                wait = 5;
                return false;
            }
            case 5 -> {
                ShopClient.checkout(shopItem, null);
                shopPhase = 6;
                shopWait = 0;
                wait = 30;
                return false;
            }
            case 6 -> {
                // Phase 6 runs each tick until ownership shows up; the paid flag keeps
                // payLocally() from running more than once within that loop.
                if (ShopClient.lastCheckoutUrl() != null && !paid) {
                    paid = true;
                    payLocally(ShopClient.lastCheckoutUrl());
                }
                // Ownership is read from the account as the client sees it, so success means the
                // purchase made it back from the server. After 400 polls the run moves on anyway
                // so the later captures still happen.
                if (ShopClient.account() != null
                        && ShopClient.account().owns(shopItem.id)) {
                    RiftClient.LOG.info("[SelfTest] purchase of {} unlocked in game", shopItem.id);
                    shopPhase = 7;
                    wait = 20;
                } else if (++shopWait > 400) {
                    RiftClient.LOG.error("[SelfTest] purchase never showed up (notice: {})",
                            ShopClient.notice());
                    shopPhase = 7;
                }
                return false;
            }
            case 7 -> {
                shot("06g-shop-owned");
                // The equip request is sent right after the owned capture is requested; the
                // 40-tick wait covers both.
                ShopClient.equip(shopItem.id);
                shopPhase = 8;
                wait = 40;
                return false;
            }
            case 8 -> {
                // Switch to the locker view to show the equipped hat there.
                shop.showView(ItemShopScreen.VIEW_LOCKER);
                shopPhase = 9;
                wait = 50;
                return false;
            }
            case 9 -> {
                RiftClient.LOG.info("[SelfTest] equipped hat: {}",
                        ShopClient.account().equippedHat);
                shot("06h-locker");
                shopPhase = 99;
                wait = 5;
                return false;
            }
            default -> {
                return true;
            }
        }
    }

    /** Picks an item to buy: the first item that is not already owned, else the first item. */
    private static ShopClient.Item pickItem() {
        // Trace: with items A (owned) and B (not owned), A is remembered as first and B is
        // returned; with every item owned, A is returned; with no sections or items, null.
        ShopClient.Item first = null;
        for (ShopClient.Section s : ShopClient.shop().sections) {
            for (ShopClient.Item i : s.items) {
                if (first == null) {
                    first = i;
                }
                if (!ShopClient.account().owns(i.id)) {
                    return i;
                }
            }
        }
        return first;
    }

    /**
     * Requests the base address with a trailing slash; only HTTP 200 counts as reachable, and any
     * exception, such as a refused connection or a timeout, counts as not reachable.
     */
    private static boolean reachable(String base) {
        try {
            HttpURLConnection c = (HttpURLConnection)
                    new URL(base + "/").openConnection();
            c.setConnectTimeout(1500);
            c.setReadTimeout(1500);
            int code = c.getResponseCode();
            c.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        }
    }

    /** Marks an order paid through the local shop server's mock payment link. */
    private static void payLocally(String url) {
        // Only links under the local server's mock payment path are followed; any other checkout
        // link is logged and ignored.
        if (!url.startsWith(SHOP_URL + "/__mock/pay/")) {
            RiftClient.LOG.error("[SelfTest] unexpected checkout link {}", url);
            return;
        }
        // The POST runs on its own thread so the tick thread does not block on it; its result is
        // only logged, and phase 6 detects success by polling ownership.
        Thread t = new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection)
                        new URL(url).openConnection();
                // setDoOutput(true) and closing the output stream send a POST with an empty body;
                // getResponseCode() then waits for the reply.
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.getOutputStream().close();
                RiftClient.LOG.info("[SelfTest] test payment sent: HTTP {}", c.getResponseCode());
                c.disconnect();
            } catch (Exception e) {
                RiftClient.LOG.error("[SelfTest] test payment failed", e);
            }
        }, "Rift self test payment");
        // A daemon thread, so a payment still in flight cannot keep the JVM running once the game
        // quits.
        t.setDaemon(true);
        t.start();
    }

    private static void placeShowcase(Minecraft mc) {
        IntegratedServer server = mc.func_71401_C();
        // With no integrated server there is nothing to place into, so the showcase is silently
        // skipped.
        if (server == null) {
            return;
        }
        // Sixteen blocks; the modulo indexes below wrap around this array's length.
        Block[] blocks = {
                Blocks.field_150348_b, Blocks.field_150347_e, Blocks.field_150344_f, Blocks.field_150364_r,
                Blocks.field_150362_t, Blocks.field_150359_w, Blocks.field_150482_ag, Blocks.field_150340_R,
                Blocks.field_150325_L, Blocks.field_150354_m, Blocks.field_150336_V, Blocks.field_150342_X,
                Blocks.field_150417_aV, Blocks.field_150412_bA, Blocks.field_150368_y, Blocks.field_150335_W
        };
        // Three rows of blocks a short way in front of the player.
        BlockPos base = new BlockPos(mc.field_71439_g).func_177982_a(-8, 0, 6);
        // The block changes are handed to the server as one task; positions come from base,
        // computed before it.
        server.func_152344_a(() -> {
            WorldServer w = server.func_71218_a(0);
            // Each column i fills three stepped rows: row 0 uses blocks[i], row 1 one block up and
            // back uses blocks[(i+5)%16], row 2 uses blocks[(i+10)%16]. Example: i = 12 gives
            // indexes 12, 1 and 6.
            for (int i = 0; i < blocks.length; i++) {
                w.func_175656_a(base.func_177982_a(i, 0, 0), blocks[i].func_176223_P());
                w.func_175656_a(base.func_177982_a(i, 1, 1), blocks[(i + 5) % blocks.length].func_176223_P());
                w.func_175656_a(base.func_177982_a(i, 2, 2), blocks[(i + 10) % blocks.length].func_176223_P());
            }
            // Water and two flowers beside the rows.
            w.func_175656_a(base.func_177982_a(3, 0, -2), Blocks.field_150355_j.func_176223_P());
            w.func_175656_a(base.func_177982_a(12, 0, -2), Blocks.field_150328_O.func_176223_P());
            w.func_175656_a(base.func_177982_a(13, 0, -2), Blocks.field_150327_N.func_176223_P());
        });
    }

    /** Saves the screenshot requested by the last step, once a frame has been drawn. */
    public static void afterFrame() {
        // Does nothing unless a step asked for a shot, so it costs nothing on frames in between.
        if (!ACTIVE || pendingShot == null) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        try {
            File dir = new File(mc.field_71412_D, "screenshots/rift-selftest");
            // The folder under the game directory is created first, and the name passed includes
            // the rift-selftest subfolder.
            dir.mkdirs();
            ScreenShotHelper.func_148259_a(
                    mc.field_71412_D, "rift-selftest/" + pendingShot + ".png",
                    mc.field_71443_c, mc.field_71440_d, mc.func_147110_a());
            RiftClient.LOG.info("[SelfTest] captured {}", pendingShot);
        } catch (Throwable t) {
            RiftClient.LOG.error("[SelfTest] screenshot failed", t);
        }
        // Clearing this lets tick() run the next step once its wait has run out.
        pendingShot = null;
    }

    /**
     * Writes generated textures into each library. A real player supplies these
     * files themselves; they are synthesized here only so the libraries are not
     * empty during the run. One of them fails to decode on purpose, to show the
     * screen handling a bad file.
     */
    private static void writeSamples() {
        // All writes share one try: if any write fails, the files after it are not written and the
        // cape library is not refreshed.
        try {
            File capes = CapeLibrary.folder();
            ImageIO.write(optiFineCape(), "png", new File(capes, "Sample OptiFine.png"));
            ImageIO.write(animatedCape(), "png", new File(capes, "Sample Animated.png"));
            // Plain text under a .png name, so the cape library has one file it cannot decode.
            Files.write(new File(capes, "Broken.png").toPath(),
                    "not an image".getBytes(StandardCharsets.UTF_8));

            ImageIO.write(sampleSky(), "png",
                    new File(SkyboxLibrary.folder(), SAMPLE_SKY));

            // Refreshed after all files are written, so the new capes are picked up together.
            CapeLibrary.refresh(true);
        } catch (Exception e) {
            RiftClient.LOG.error("[SelfTest] could not write sample files", e);
        }
    }

    /** A 46x22 cape: an amber front with a green diamond, and a dark back. */
    private static BufferedImage optiFineCape() {
        // A new TYPE_INT_ARGB image starts with every pixel zero, that is fully transparent, so
        // areas left unfilled stay clear.
        BufferedImage img = new BufferedImage(
                46, 22, BufferedImage.TYPE_INT_ARGB);
        fill(img, 1, 0, 20, 1, 0xFFF5B400); // top
        fill(img, 0, 1, 1, 16, 0xFFC08A00); // left edge
        fill(img, 11, 1, 1, 16, 0xFFC08A00); // right edge
        fill(img, 12, 1, 10, 16, 0xFF3A3A3A); // back
        // The front is filled after the edges and back, and the diamond below is drawn over the
        // front.
        fill(img, 1, 1, 10, 16, 0xFFF5B400); // front
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 10; x++) {
                // Points with |x - 4.5| + |y - 7.5| below 4.5 form a diamond. Example: x 4, y 7
                // gives 0.5 + 0.5 = 1, painted; x 0, y 7 gives 4.5 + 0.5 = 5, left as front
                // colour.
                if (Math.abs(x - 4.5) + Math.abs(y - 7.5) < 4.5) {
                    img.setRGB(1 + x, 1 + y, 0xFF22C55E);
                }
            }
        }
        return img;
    }

    /**
     * A 64x192 animated cape sheet: six 64x32 frames, each drawing the same cape
     * with a light stripe that moves down from one frame to the next.
     */
    private static BufferedImage animatedCape() {
        BufferedImage img = new BufferedImage(
                64, 192, BufferedImage.TYPE_INT_ARGB);
        for (int f = 0; f < 6; f++) {
            // Frame f starts at row f*32; only its upper rows are drawn, the rest of each frame
            // stays transparent.
            int oy = f * 32;
            fill(img, 1, oy, 20, 1, 0xFF1E3A8A);
            fill(img, 0, oy + 1, 1, 16, 0xFF172554);
            fill(img, 11, oy + 1, 1, 16, 0xFF172554);
            fill(img, 12, oy + 1, 10, 16, 0xFF0F172A);
            fill(img, 1, oy + 1, 10, 16, 0xFF1E3A8A);
            // The stripe starts at row oy + 2 + 2f: rows 2-3 in frame 0 and rows 12-13 in frame 5,
            // which is how it moves down.
            fill(img, 1, oy + 2 + f * 2, 10, 2, 0xFF38E1FF);
            // Drawn last in each frame, so in frame 5 it covers the stripe on the row where the
            // two overlap.
            fill(img, 5, oy + 13, 2, 2, 0xFFFFFFFF);
        }
        return img;
    }

    /** A 3x2 sheet of skybox faces, each a gradient in its own colour with a grid and its index. */
    private static BufferedImage sampleSky() {
        // Six 256-pixel faces laid out three across and two down give a 768 by 512 sheet.
        int face = 256;
        int w = face * 3;
        int h = face * 2;
        BufferedImage img = new BufferedImage(
                w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        Color[] colors = {
                new Color(0xF97316), new Color(0x3B82F6),
                new Color(0x7DD3FC), new Color(0x22C55E),
                new Color(0x1E1B4B), new Color(0xE11D48),
        };
        for (int i = 0; i < 6; i++) {
            // Face i sits at column i % 3 and row i / 3. Example: i = 4 gives x 256, y 256, the
            // middle of the bottom row.
            int x = (i % 3) * face;
            int y = (i / 3) * face;
            g.setPaint(new GradientPaint(
                    x, y, colors[i].brighter(), x, y + face, colors[i].darker()));
            g.fillRect(x, y, face, face);

            g.setColor(new Color(255, 255, 255, 60));
            // k runs 0 to 256 in steps of 32, nine lines each way; the k = 256 line lies on the
            // next face's edge and falls outside the sheet for the last column and row.
            for (int k = 0; k <= face; k += 32) {
                g.drawLine(x + k, y, x + k, y + face);
                g.drawLine(x, y + k, x + face, y + k);
            }

            g.setColor(Color.WHITE);
            g.setFont(new Font("SansSerif", Font.BOLD, 96));
            // The index is drawn offset from the face centre by fixed amounts, since the text is
            // not measured.
            g.drawString(String.valueOf(i), x + face / 2 - 28, y + face / 2 + 34);
        }
        // The graphics context is released before the image is returned.
        g.dispose();
        return img;
    }

    /**
     * No bounds check: setRGB throws for a pixel outside the image, and a zero or negative width
     * or height draws nothing.
     */
    private static void fill(BufferedImage img, int x, int y, int w, int h, int argb) {
        for (int yy = y; yy < y + h; yy++) {
            for (int xx = x; xx < x + w; xx++) {
                img.setRGB(xx, yy, argb);
            }
        }
    }
}
