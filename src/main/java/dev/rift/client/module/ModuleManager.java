/*
 * Builds every module once in the constructor, indexes them by id and keeps them in registration
 * order, the order that getModules, enabled and enabledHud report. The enabled arrays are
 * snapshots that callers such as HudManager read every frame, so rebuildEnabled must be called
 * after any module is turned on or off or the snapshots go stale. A duplicate id aborts
 * construction with IllegalStateException.
 */
package dev.rift.client.module;

import dev.rift.client.module.impl.ArmorStatusModule;
import dev.rift.client.module.impl.ArrowCounterModule;
import dev.rift.client.module.impl.BaseFinderModule;
import dev.rift.client.module.impl.BlockOutlineModule;
import dev.rift.client.module.impl.ChunkFinderModule;
import dev.rift.client.module.impl.ClockModule;
import dev.rift.client.module.impl.ComboCounterModule;
import dev.rift.client.module.impl.CoordinatesModule;
import dev.rift.client.module.impl.CpsModule;
import dev.rift.client.module.impl.CrosshairModule;
import dev.rift.client.module.impl.CustomSkyModule;
import dev.rift.client.module.impl.EspModule;
import dev.rift.client.module.impl.FpsModule;
import dev.rift.client.module.impl.FullbrightModule;
import dev.rift.client.module.impl.HitboxModule;
import dev.rift.client.module.impl.HurtCamModule;
import dev.rift.client.module.impl.KeystrokesModule;
import dev.rift.client.module.impl.MemoryModule;
import dev.rift.client.module.impl.NameTagsPlusModule;
import dev.rift.client.module.impl.NametagModule;
import dev.rift.client.module.impl.PingModule;
import dev.rift.client.module.impl.PotionEffectsModule;
import dev.rift.client.module.impl.ReachDisplayModule;
import dev.rift.client.module.impl.ScoreboardModule;
import dev.rift.client.module.impl.ServerAddressModule;
import dev.rift.client.module.impl.SpeedModule;
import dev.rift.client.module.impl.StretchedResModule;
import dev.rift.client.module.impl.TimeChangerModule;
import dev.rift.client.module.impl.ToggleSprintModule;
import dev.rift.client.module.impl.TracersModule;
import dev.rift.client.module.impl.WeatherModule;
import dev.rift.client.module.impl.ZoomModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates (and owns) every module.
 */
public final class ModuleManager {

    /**
     * Insertion-ordered index holding the same objects as modules, used for id lookups.
     */
    private final Map<String, Module> byId = new LinkedHashMap<>();
    private final List<Module> modules = new ArrayList<>();

    /** Cached enabled lists; rebuilt via {@link #rebuildEnabled()}. */
    private Module[] enabled = new Module[0];
    /**
     * Both start empty so callers get a non-null array even before the first rebuild.
     */
    private HudModule[] enabledHud = new HudModule[0];

    public ModuleManager() {
        register(new FpsModule());
        register(new PingModule());
        register(new CpsModule());
        register(new KeystrokesModule());
        register(new CoordinatesModule());
        register(new PotionEffectsModule());
        register(new ArmorStatusModule());
        register(new ClockModule());
        register(new MemoryModule());
        register(new SpeedModule());
        register(new ServerAddressModule());
        register(new ToggleSprintModule());
        register(new ReachDisplayModule());
        register(new ComboCounterModule());
        register(new HitboxModule());
        register(new HurtCamModule());
        register(new ArrowCounterModule());
        register(new ZoomModule());
        register(new FullbrightModule());
        register(new NametagModule());
        register(new CrosshairModule());
        register(new BlockOutlineModule());
        register(new ScoreboardModule());
        register(new TimeChangerModule());
        register(new WeatherModule());
        register(new StretchedResModule());
        register(new CustomSkyModule());
        register(new EspModule());
        register(new TracersModule());
        register(new NameTagsPlusModule());
        register(new ChunkFinderModule());
        register(new BaseFinderModule());
        // Runs once every module exists, so modules already enabled at construction appear in the
        // snapshots.
        rebuildEnabled();
    }

    private void register(Module m) {
        // put stores before the check, so on a duplicate the map already holds the newer module
        // when the exception is thrown.
        if (byId.put(m.getId(), m) != null) {
            throw new IllegalStateException("Duplicate module id " + m.getId());
        }
        modules.add(m);
    }

    public List<Module> getModules() {
        // A read-only view over the live list rather than a copy.
        return Collections.unmodifiableList(modules);
    }

    public Module get(String id) {
        return byId.get(id);
    }

    /** Look up a module by its concrete class, e.g. {@code get(FpsModule.class)}. */
    public <T extends Module> T get(Class<T> type) {
        // Linear scan in registration order returning the first match, so a parent type matches
        // its first subclass; null means nothing matched, and the cast holds because isInstance
        // passed.
        for (Module m : modules) {
            if (type.isInstance(m)) {
                return (T) m;
            }
        }
        return null;
    }

    public Module[] enabled() {
        return enabled;
    }

    public HudModule[] enabledHud() {
        return enabledHud;
    }

    public int enabledCount() {
        return enabled.length;
    }

    /** Call after any module's enabled state changes. */
    public void rebuildEnabled() {
        // Fresh arrays are built on every call, so their identity changes on each rebuild even
        // when the contents are unchanged; HudManager uses that identity to spot changes.
        List<Module> on = new ArrayList<>();
        List<HudModule> hud = new ArrayList<>();
        for (Module m : modules) {
            if (m.isEnabled()) {
                on.add(m);
                if (m instanceof HudModule) {
                    hud.add((HudModule) m);
                }
            }
        }
        enabled = on.toArray(new Module[0]);
        enabledHud = hud.toArray(new HudModule[0]);
    }
}
