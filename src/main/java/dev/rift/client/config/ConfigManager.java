/*
 * Reads and writes one config.json that holds, per module id, the enabled flag, the settings and,
 * for HUD modules, a position, plus one settings object per group id. Setting changes call
 * markDirty, which sets a static flag shared by every instance unless a load is running. tick and
 * saveIfDirty check that flag, and save clears it and records the time. Entries are matched by id
 * on both sides, so load only restores modules and groups that are passed in and have a matching
 * entry in the file.
 */
package dev.rift.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.rift.client.RiftClient;
import dev.rift.client.module.HudModule;
import dev.rift.client.module.Module;
import dev.rift.client.setting.Setting;
import dev.rift.client.setting.SettingGroup;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Persists settings and module state as JSON.
 *
 * <p>Single file, versioned, written via a temp file and a move. Settings
 * are addressed by their string ids. Unknown or malformed entries are
 * skipped; an unreadable file is backed up and defaults are used.
 *
 * <p>Saving is debounced: mutations mark the manager dirty and {@link #tick}
 * saves at most once every ten seconds.
 */
public final class ConfigManager {

    private static final int VERSION = 1;
    private static final long SAVE_INTERVAL_MS = 10_000L;

    /**
     * Static, so one flag covers all instances; it is volatile because markDirty may be called
     * from any thread.
     */
    private static volatile boolean dirty;
    /**
     * True while {@link #load} is restoring values, so that restoring a
     * setting does not mark the config dirty again.
     */
    private static boolean loading;

    private final File file;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts at construction time, so tick cannot save until ten seconds after the manager is
     * created, even if something changed earlier.
     */
    private long lastSave = System.currentTimeMillis();

    /** Called by every persistent setting mutation. */
    public static void markDirty() {
        // Changes made while load restores values are not counted, so reading the file does not
        // cause it to be written back straight away.
        if (!loading) dirty = true;
    }

    public ConfigManager(File directory) {
        this.file = new File(directory, "config.json");
    }

    public File getFile() {
        return file;
    }

    // --- load -------------------------------------------------------------

    public void load(List<Module> modules, List<SettingGroup> groups) {
        // A missing file leaves every setting at its default and does not touch the dirty flag.
        if (!file.isFile()) {
            RiftClient.LOG.info("No Rift config yet, using defaults");
            return;
        }
        loading = true;
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            JsonElement rootEl = new JsonParser().parse(r);
            // A root that is not an object, such as a bare number or array, ends the load quietly;
            // the finally block still resets both flags.
            if (!rootEl.isJsonObject()) return;
            JsonObject root = rootEl.getAsJsonObject();

            JsonObject mods = obj(root, "modules");
            if (mods != null) {
                for (Module m : modules) {
                    JsonObject mo = obj(mods, m.getId());
                    if (mo == null) continue;
                    // Settings are restored before the enabled flag, so setEnabled below runs with
                    // the module's saved settings already in place.
                    readSettings(obj(mo, "settings"), m.getSettings());
                    if (m instanceof HudModule) {
                        JsonObject pos = obj(mo, "position");
                        if (pos != null) ((HudModule) m).positionFromJson(pos);
                    }
                    // A missing or non-primitive "enabled" entry keeps the module's current state.
                    if (mo.has("enabled") && mo.get("enabled").isJsonPrimitive())
                        m.setEnabled(mo.get("enabled").getAsBoolean());
                }
            }

            JsonObject settings = obj(root, "settings");
            if (settings != null) {
                for (SettingGroup g : groups)
                    readSettings(obj(settings, g.getId()), g.getSettings());
            }
        } catch (Exception e) {
            // Any failure while reading or parsing lands here, and values applied before the
            // failure stay applied. The copy replaces any earlier config.broken.json.
            RiftClient.LOG.error("Could not read Rift config, backing it up and using defaults", e);
            try {
                Files.copy(file.toPath(), new File(file.getParentFile(), "config.broken.json").toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {
            }
        } finally {
            loading = false;
            // Cleared even after a failure, so the broken file is not overwritten until something
            // is actually changed.
            dirty = false;
        }
    }

    private static void readSettings(JsonObject o, List<Setting<?>> settings) {
        if (o == null) return;
        for (Setting<?> s : settings) {
            // Non-persistent settings and ids absent from the object keep their current values.
            if (!s.isPersistent() || !o.has(s.getId())) continue;
            try {
                // A bad value skips only this one setting; the rest of the object is still read.
                s.fromJson(o.get(s.getId()));
            } catch (RuntimeException e) {
                RiftClient.LOG.warn("Ignoring bad value for setting {}", s.getId());
            }
        }
    }

    private static JsonObject obj(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        // Missing keys and non-object values both give null, which every caller treats as "nothing
        // stored".
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    // --- save -------------------------------------------------------------

    public void save(List<Module> modules, List<SettingGroup> groups) {
        JsonObject root = new JsonObject();
        root.addProperty("version", VERSION);
        root.addProperty("client", "Rift Client 1.0.0");

        JsonObject mods = new JsonObject();
        for (Module m : modules) {
            JsonObject mo = new JsonObject();
            mo.addProperty("enabled", m.isEnabled());
            mo.add("settings", writeSettings(m.getSettings()));
            if (m instanceof HudModule) mo.add("position", ((HudModule) m).positionToJson());
            mods.add(m.getId(), mo);
        }
        root.add("modules", mods);

        JsonObject settings = new JsonObject();
        for (SettingGroup g : groups) settings.add(g.getId(), writeSettings(g.getSettings()));
        root.add("settings", settings);

        try {
            Files.createDirectories(file.getParentFile().toPath());
            // The temp file sits in the same directory as the target, so the move below only
            // renames it and a crash mid-write leaves the old config intact.
            File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
            try (Writer w = Files.newBufferedWriter(tmp.toPath(), StandardCharsets.UTF_8)) {
                gson.toJson(root, w);
            }
            try {
                Files.move(tmp.toPath(), file.toPath(),
                        StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException atomicFailed) {
                // Fall back to a plain replace when an atomic move is not possible.
                Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // Set only once the new file is in place; on an IOException both fields keep their old
            // values, so the next tick call tries again.
            dirty = false;
            lastSave = System.currentTimeMillis();
        } catch (IOException e) {
            RiftClient.LOG.error("Could not save Rift config", e);
        }
    }

    private static JsonObject writeSettings(List<Setting<?>> settings) {
        JsonObject o = new JsonObject();
        for (Setting<?> s : settings) {
            if (!s.isPersistent()) {
                // Non-persistent settings are skipped, colors too: load never reads them back.
                continue;
            }
            JsonElement v = s.toJson();
            // A null or JsonNull value is left out, so on load that setting keeps whatever value
            // it had.
            if (v != null && !v.isJsonNull()) o.add(s.getId(), v);
        }
        return o;
    }

    // --- dirty tracking/debounce ------------------------------------------

    /** Call once per client tick; saves when dirty and the last save is over ten seconds old. */
    public void tick(List<Module> modules, List<SettingGroup> groups) {
        // Example: lastSave = 0 and a change at 3 s; every tick up to 10 s does nothing, and the
        // first tick after 10 000 ms writes the file.
        if (dirty && System.currentTimeMillis() - lastSave > SAVE_INTERVAL_MS) {
            save(modules, groups);
        }
    }

    /** Saves right away if anything changed since the last save. */
    public void saveIfDirty(List<Module> modules, List<SettingGroup> groups) {
        // Ignores the ten-second interval and writes as soon as anything is dirty.
        if (dirty) save(modules, groups);
    }
}
