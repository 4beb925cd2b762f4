/*
 * Exposes performance options as one setting group: most read and write GameSettings fields
 * through proxy settings, and the rest are mod-side values held here. The preset slider's change
 * handler calls applyPreset, which writes a whole bundle from the parallel arrays and sets the
 * mod-side settings. The distance settings call updateCaches on change to refresh the squared
 * distances behind the getters. Changes that need a renderer or texture rebuild only raise
 * reloadRenderers or reloadMipmaps, which tick and flushOnMenuClose act on later.
 * presetDescription uses matchesPreset to compare live values against the selected bundle.
 */
package dev.rift.client.perf;

import dev.rift.client.RiftClient;
import dev.rift.client.setting.ActionSetting;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.InfoSetting;
import dev.rift.client.setting.ModeSetting;
import dev.rift.client.setting.NumberSetting;
import dev.rift.client.setting.ProxySetting;
import dev.rift.client.setting.SettingGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.settings.GameSettings;

import org.lwjgl.opengl.Display;

/**
 * Performance settings: a preset slider that applies tuned bundles of vanilla video options
 * (render distance, fancy/fast graphics, smooth lighting, clouds, particles, mipmaps, VSync,
 * framerate limit), plus mod-side controls: per-category entity/block-entity/nametag distance,
 * particle cap, HUD caching, an unfocus FPS limiter and a menu FPS cap.
 *
 * Expensive mutations are deferred: renderers are reloaded on the next tick, and mipmap
 * changes wait until the menu closes.
 */
public final class PerformanceManager {

    /** Distance slider label "Unlimited" translates to this sentinel. */
    public static final int UNLIMITED = 136;

    /**
     * Each preset array below must have exactly five entries in this order, because applyPreset
     * and matchesPreset index all of them by the same level 0..4.
     */
    public static final String[] PRESET_NAMES =
            {"Quality", "Balanced", "Performance", "Extreme", "Max FPS"};
    private static final String[] PRESET_INFO = {
            "Best visuals: fancy graphics, smooth lighting, everything rendered.",
            "Fast graphics and light culling - a free FPS boost with no visible loss.",
            "Culls distant entities and particles, no clouds or shadows.",
            "Aggressive culling and lower render distance for low-end PCs.",
            "Every optimisation on. Highest possible frame rate."
    };

    // ---- preset bundles, index 0..4 = Quality .. Max FPS ----
    private static final int[] RENDER_DISTANCE = {12, 10, 8, 6, 4};
    private static final boolean[] FANCY = {true, false, false, false, false};
    private static final int[] SMOOTH_LIGHTING = {2, 1, 1, 0, 0};     // 0 off, 1 min, 2 max
    private static final int[] CLOUDS = {2, 1, 0, 0, 0};               // 0 off, 1 fast, 2 fancy
    private static final int[] PARTICLES = {0, 0, 1, 2, 2};            // 0 all, 1 decreased, 2 minimal
    private static final boolean[] SHADOWS = {true, true, false, false, false};
    private static final int[] MIPMAPS = {4, 2, 1, 0, 0};
    /**
     * The first entry, the Quality preset's, is UNLIMITED, so that preset removes these distance limits.
     */
    private static final int[] ENTITY_DIST = {UNLIMITED, 96, 64, 48, 32};
    private static final int[] TILE_DIST = {UNLIMITED, 64, 48, 32, 24};
    private static final int[] NAMETAG_DIST = {UNLIMITED, 64, 48, 32, 24};
    private static final int[] PARTICLE_LIMIT = {4000, 2000, 1000, 500, 250};
    private static final boolean[] HUD_CACHE = {false, false, true, true, true};

    private final Minecraft mc = Minecraft.func_71410_x();

    public final SettingGroup group = new SettingGroup("performance", "Performance", "⚡",
            "Presets and fine-tuning for the highest frame rate.");

    // presets
    public final NumberSetting preset;
    public final BooleanSetting presetRenderDistance;

    // vanilla options
    public final NumberSetting renderDistance;
    public final ModeSetting graphics;
    public final ModeSetting smoothLighting;
    public final ModeSetting clouds;
    public final ModeSetting particles;
    public final BooleanSetting entityShadows;
    public final NumberSetting mipmaps;
    public final BooleanSetting vbo;
    public final BooleanSetting vsync;
    public final NumberSetting fpsLimit;

    // mod-side controls
    public final NumberSetting entityDistance;
    public final NumberSetting tileDistance;
    public final NumberSetting nametagDistance;
    public final NumberSetting particleLimit;
    public final BooleanSetting hudCache;
    public final BooleanSetting unfocusedLimit;
    public final NumberSetting unfocusedFps;
    public final NumberSetting menuFps;

    /**
     * These are pending-work flags, raised by setters and applyPreset; tick clears reloadRenderers
     * and flushOnMenuClose clears reloadMipmaps.
     */
    private boolean reloadRenderers;
    private boolean reloadMipmaps;

    // squared render distances; Double.MAX_VALUE (no limit) until the first updateCaches()
    private double entityDistSq = Double.MAX_VALUE;
    private double tileDistSq = Double.MAX_VALUE;
    private double nametagDistSq = Double.MAX_VALUE;

    public PerformanceManager() {
        final GameSettings gs = mc.field_71474_y;

        // The preset defaults to index 1, and the value is rounded to an index for both the label
        // and applyPreset.
        preset = (NumberSetting) group.add(new NumberSetting("preset", "FPS Preset",
                "Slide right for more FPS. Applies a tuned bundle of the options below.", 1, 0, 4, 1)
                .format(v -> PRESET_NAMES[(int) Math.round(v)]).commitOnRelease())
                .onChange(v -> applyPreset((int) Math.round(v.doubleValue())));

        presetRenderDistance = group.add(new BooleanSetting("presetRenderDistance", "Presets Change Render Distance",
                "Let the preset slider change your render distance too.", true));

        // The getter and setter go straight to gs.field_151451_c, so the slider always shows the
        // live option.
        renderDistance = group.add(ProxySetting.number("renderDistance", "Render Distance",
                "Chunks rendered around you. The single biggest FPS factor.", 2, 16, 1,
                () -> (double) gs.field_151451_c,
                v -> {
                    gs.field_151451_c = (int) Math.round(v.doubleValue());
                    // Unlike the other options, this setter calls mc.field_71438_f.func_174979_m
                    // at once instead of raising reloadRenderers.
                    mc.field_71438_f.func_174979_m();
                })
                .format(v -> (int) Math.round(v) + " chunks").commitOnRelease());

        graphics = group.add(ProxySetting.mode("graphics", "Graphics",
                "Fast draws leaves as solid blocks (much faster).",
                () -> gs.field_74347_j ? "Fancy" : "Fast",
                v -> {
                    // Any label other than Fancy stores false.
                    gs.field_74347_j = v.equals("Fancy");
                    reloadRenderers = true;
                }, "Fast", "Fancy"));

        smoothLighting = group.add(ProxySetting.mode("smoothLighting", "Smooth Lighting",
                "Ambient occlusion on blocks.",
                () -> (new String[] {"Off", "Minimum", "Maximum"})[Math.max(0, Math.min(2, gs.field_74348_k))],
                v -> {
                    // The label is mapped back to 0, 1 or 2 by its position in the list.
                    gs.field_74348_k = Arrays.asList("Off", "Minimum", "Maximum").indexOf(v);
                    reloadRenderers = true;
                }, "Off", "Minimum", "Maximum"));

        clouds = group.add(ProxySetting.mode("clouds", "Clouds",
                "Clouds cost a surprising amount of fill rate.",
                () -> (new String[] {"Off", "Fast", "Fancy"})[Math.max(0, Math.min(2, gs.field_74345_l))],
                v -> gs.field_74345_l = Arrays.asList("Off", "Fast", "Fancy").indexOf(v),
                "Off", "Fast", "Fancy"));

        particles = group.add(ProxySetting.mode("particles", "Particles",
                "How many vanilla particles spawn.",
                () -> (new String[] {"All", "Decreased", "Minimal"})[Math.max(0, Math.min(2, gs.field_74362_aa))],
                v -> gs.field_74362_aa = Arrays.asList("All", "Decreased", "Minimal").indexOf(v),
                "All", "Decreased", "Minimal"));

        entityShadows = group.add(ProxySetting.bool("entityShadows", "Entity Shadows",
                "Round shadows under mobs and players.",
                () -> gs.field_181151_V, v -> gs.field_181151_V = v));

        mipmaps = group.add(ProxySetting.number("mipmaps", "Mipmap Levels",
                "Smooths distant textures. 0 is fastest; applied when you close the menu.", 0, 4, 1,
                () -> (double) gs.field_151442_I,
                v -> {
                    // The level is stored at once, but the texture rebuild waits for
                    // flushOnMenuClose.
                    gs.field_151442_I = (int) Math.round(v.doubleValue());
                    reloadMipmaps = true;
                }));

        vbo = group.add(ProxySetting.bool("vbo", "Use VBOs",
                "Vertex buffer objects - faster chunk rendering on almost every GPU.",
                () -> gs.field_178881_t,
                v -> {
                    gs.field_178881_t = v;
                    reloadRenderers = true;
                }));

        vsync = group.add(ProxySetting.bool("vsync", "VSync",
                "Caps FPS to your monitor refresh rate. Off = more FPS, less input lag.",
                () -> gs.field_74352_v,
                v -> {
                    gs.field_74352_v = v;
                    // VSync is applied to the display immediately, as well as stored.
                    Display.setVSyncEnabled(v);
                }));

        fpsLimit = group.add(ProxySetting.number("fpsLimit", "Max Framerate",
                "Frame cap while in game. Unlimited for the most FPS.", 10, 260, 10,
                () -> (double) gs.field_74350_i,
                v -> gs.field_74350_i = (int) Math.round(v.doubleValue()))
                .format(v -> v >= 260 ? "Unlimited" : (int) Math.round(v) + " FPS"));

        // The default, the maximum and UNLIMITED are all the same value, so the top of the slider
        // means no limit; each change recomputes the cached squares.
        entityDistance = (NumberSetting) group.add(new NumberSetting("entityDistance", "Entity Render Distance",
                "Mobs, items, armor stands and projectiles beyond this distance aren't rendered. Players are never hidden.",
                UNLIMITED, 16, UNLIMITED, 8)
                .format(PerformanceManager::distanceLabel)).onChange(v -> updateCaches());

        tileDistance = (NumberSetting) group.add(new NumberSetting("tileDistance", "Block Entity Distance",
                "Chests, signs, skulls and banners beyond this distance aren't rendered.",
                UNLIMITED, 16, UNLIMITED, 8)
                .format(PerformanceManager::distanceLabel)).onChange(v -> updateCaches());

        nametagDistance = (NumberSetting) group.add(new NumberSetting("nametagDistance", "Nametag Distance",
                "Nametags beyond this distance aren't drawn (text rendering is expensive in lobbies).",
                UNLIMITED, 8, UNLIMITED, 8)
                .format(PerformanceManager::distanceLabel)).onChange(v -> updateCaches());

        particleLimit = group.add(new NumberSetting("particleLimit", "Particle Limit",
                "Maximum particles alive at once (vanilla allows 4000 per layer).", 4000, 250, 4000, 250)
                .format(v -> v >= 4000 ? "Vanilla" : String.valueOf((int) Math.round(v))));

        hudCache = group.add(new BooleanSetting("hudCache", "HUD Caching",
                "Redraw Rift HUD elements at 60 Hz instead of every frame. Big win at very high frame rates.", false));

        unfocusedLimit = group.add(new BooleanSetting("unfocusedLimit", "Limit FPS When Tabbed Out",
                "Saves CPU/GPU (and fan noise) while Minecraft isn't focused.", true));
        // This setting is shown only while unfocusedLimit is on.
        unfocusedFps = (NumberSetting) group.add(new NumberSetting("unfocusedFps", "Background FPS",
                "Frame cap while unfocused.", 15, 5, 60, 5)).visibleWhen(unfocusedLimit::isOn);

        menuFps = group.add(new NumberSetting("menuFps", "Menu FPS",
                "Frame cap on the title screen and other menus outside a world (vanilla: 30). "
                        + "Higher = smoother menus.", 60, 30, 240, 10));

        group.add(new InfoSetting("jvmInfo", "Java & Memory",
                "Current Java runtime, memory and garbage collector.", JvmInfo::lines));
        group.add(new ActionSetting("copyJvmArgs", "Recommended JVM Arguments",
                "Copies optimised Java arguments for your launcher profile (Installations > Edit > More Options).",
                "Copy", () -> GuiScreen.func_146275_d(JvmInfo.recommendedArguments())));

        // Fills the caches from the settings' current values, replacing the Double.MAX_VALUE
        // starting values.
        updateCaches();
    }

    public static String distanceLabel(double v) {
        // Values at or above 136 read Unlimited, and the rest round to whole blocks; 48.0 gives 48
        // blocks.
        return v >= UNLIMITED ? "Unlimited" : (int) Math.round(v) + " blocks";
    }

    // ---- presets ----

    /** Human description for the selected preset index. */
    public String presetDescription() {
        // Relies on the slider's 0..4 range for the index; (modified) is appended once any bundled
        // option differs.
        int p = preset.intValue();
        return PRESET_INFO[p] + (matchesPreset(p) ? "" : "  (modified)");
    }

    // ---- cached squared distances ----

    /** Recompute the squared render distances. Call on load and on any distance change. */
    public void updateCaches() {
        // Squaring lets a check compare against squared distances without a square root; 48 gives
        // 2304, and UNLIMITED gives Double.MAX_VALUE, which no distance exceeds.
        entityDistSq = sq(entityDistance.get().doubleValue());
        tileDistSq = sq(tileDistance.get().doubleValue());
        nametagDistSq = sq(nametagDistance.get().doubleValue());
    }

    private static double sq(double d) {
        return d >= UNLIMITED ? Double.MAX_VALUE : d * d;
    }

    public double entityDistSq() {
        return entityDistSq;
    }

    public double tileDistSq() {
        return tileDistSq;
    }

    public double nametagDistSq() {
        return nametagDistSq;
    }

    public void applyPreset(int level) {
        // The level is clamped so that a rounded out-of-range value cannot index past the arrays.
        level = Math.max(0, Math.min(4, level));
        final GameSettings gs = mc.field_71474_y;

        // Render distance is touched only when presetRenderDistance is on. Fields that need a
        // renderer rebuild raise reloadRenderers only when their value actually changes, so
        // applying the same preset again causes no reload.
        if (presetRenderDistance.isOn() && gs.field_151451_c != RENDER_DISTANCE[level]) {
            gs.field_151451_c = RENDER_DISTANCE[level];
            reloadRenderers = true;
        }
        if (gs.field_74347_j != FANCY[level]) {
            gs.field_74347_j = FANCY[level];
            reloadRenderers = true;
        }
        if (gs.field_74348_k != SMOOTH_LIGHTING[level]) {
            gs.field_74348_k = SMOOTH_LIGHTING[level];
            reloadRenderers = true;
        }
        // Every preset turns gs.field_178881_t on, whatever the level.
        if (!gs.field_178881_t) {
            gs.field_178881_t = true;
            reloadRenderers = true;
        }

        // These three are written unconditionally and need no reload flag.
        gs.field_74345_l = CLOUDS[level];
        gs.field_74362_aa = PARTICLES[level];
        gs.field_181151_V = SHADOWS[level];
        // A changed mipmap level only raises reloadMipmaps, which flushOnMenuClose handles.
        if (gs.field_151442_I != MIPMAPS[level]) {
            gs.field_151442_I = MIPMAPS[level];
            reloadMipmaps = true;
        }

        // Every preset forces VSync off and the frame cap to 260, the value the Max Framerate
        // slider labels Unlimited.
        if (gs.field_74352_v) {
            gs.field_74352_v = false;
            Display.setVSyncEnabled(false);
        }
        gs.field_74350_i = 260; // unlimited

        // The mod-side values come from the same level index, and matchesPreset compares them
        // against the same arrays.
        entityDistance.set((double) ENTITY_DIST[level]);
        tileDistance.set((double) TILE_DIST[level]);
        nametagDistance.set((double) NAMETAG_DIST[level]);
        particleLimit.set((double) PARTICLE_LIMIT[level]);
        hudCache.set(HUD_CACHE[level]);

        // gs.func_74303_b is called once, after all fields are written.
        gs.func_74303_b();
        RiftClient.LOG.info("Applied performance preset {}", PRESET_NAMES[level]);
    }

    /** True if the current settings still match the chosen preset (for the "modified" hint). */
    public boolean matchesPreset(int level) {
        GameSettings gs = mc.field_71474_y;
        // Render distance counts only when presets control it. VBO on and VSync off are required
        // at every level, matching what applyPreset forces. The frame cap is not compared, so
        // changing it alone never marks the preset as modified.
        return (!presetRenderDistance.isOn() || gs.field_151451_c == RENDER_DISTANCE[level])
                && gs.field_74347_j == FANCY[level]
                && gs.field_74348_k == SMOOTH_LIGHTING[level]
                && gs.field_74345_l == CLOUDS[level]
                && gs.field_74362_aa == PARTICLES[level]
                && gs.field_181151_V == SHADOWS[level]
                && gs.field_151442_I == MIPMAPS[level]
                && entityDistance.intValue() == ENTITY_DIST[level]
                && tileDistance.intValue() == TILE_DIST[level]
                && nametagDistance.intValue() == NAMETAG_DIST[level]
                && particleLimit.intValue() == PARTICLE_LIMIT[level]
                && hudCache.isOn() == HUD_CACHE[level]
                && gs.field_178881_t
                && !gs.field_74352_v;
    }

    // ---- frame hooks ----

    /** Applies a deferred renderer reload, if one is pending. */
    public void tick() {
        // This needs mc.field_71438_f. The flag is cleared first so the work runs once; with no
        // mc.field_71441_e, the flag is still consumed and only gs.func_74303_b runs.
        if (reloadRenderers && mc.field_71438_f != null) {
            reloadRenderers = false;
            if (mc.field_71441_e != null) {
                mc.field_71438_f.func_72712_a();
            }
            mc.field_71474_y.func_74303_b();
        }
    }

    /** Applies pending mipmap changes and saves the options. */
    public void flushOnMenuClose() {
        // The mipmap work runs only when flagged, but gs.func_74303_b runs on every call.
        if (reloadMipmaps) {
            reloadMipmaps = false;
            TextureMap blocks = mc.func_147117_R();
            // Passes the stored level to mc.func_147117_R(), makes the follow-up calls in this
            // order, and gives func_174937_a whether the level is above 0 as its second argument.
            blocks.func_147633_a(mc.field_71474_y.field_151442_I);
            mc.func_110434_K().func_110577_a(TextureMap.field_110575_b);
            blocks.func_174937_a(false, mc.field_71474_y.field_151442_I > 0);
            mc.func_175603_A();
        }
        mc.field_71474_y.func_74303_b();
    }

    /**
     * A new single-item list is built on each call, so changing it does not affect this manager.
     */
    public List<SettingGroup> groups() {
        List<SettingGroup> list = new ArrayList<SettingGroup>();
        list.add(group);
        return list;
    }
}
