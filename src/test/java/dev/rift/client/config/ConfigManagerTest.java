/*
 * Checks ConfigManager against a fresh directory in three ways: saving a HUD module and a setting
 * group, then loading them into new instances; loading a config.json cut off partway; and
 * saveIfDirty writing nothing until a setting changes. Each test builds its own Hud and group, so
 * any value read back can only have come from the file.
 */
package dev.rift.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.rift.client.module.Category;
import dev.rift.client.module.HudModule;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.ModeSetting;
import dev.rift.client.setting.SettingGroup;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** config.json: round trip, a broken file, and saving only when something changed. */
class ConfigManagerTest {

    /**
     * JUnit gives each test its own empty directory, so no test reads a config.json that another
     * test wrote.
     */
    @TempDir
    File dir;

    /**
     * A minimal HUD module with one boolean setting; layout and draw do nothing because only the
     * stored state is checked.
     */
    static class Hud extends HudModule {
        final BooleanSetting flag = add(new BooleanSetting("flag", "Flag", "", false));

        Hud() { super("hud", "Hud", "", "H", Category.HUD, 0, 0); }

        @Override protected void layout(boolean preview) {}
        @Override protected void draw(boolean preview) {}
    }

    static SettingGroup group() {
        SettingGroup g = new SettingGroup("general", "General", "G", "");
        g.add(new ModeSetting("mode", "Mode", "", "A", "A", "B"));
        // The instance initializer of the anonymous subclass calls transientValue, and the round
        // trip below expects this setting not to come back.
        g.add(new BooleanSetting("temp", "Temp", "", false) { { transientValue(); } });
        return g;
    }

    @Test
    void modulesAndGroupsComeBackInFreshObjectsButTransientSettingsDoNot() {
        Hud hud = new Hud();
        SettingGroup g = group();
        hud.flag.set(true);
        hud.setScale(2.0);
        hud.setEnabled(true);
        // The position is given against a 480 by 270 area, and reading it back with getX(480) is
        // expected to give 110 again.
        hud.setPosition(110, 0, 480, 270);
        ((ModeSetting) g.getSettings().get(0)).set("B");
        ((BooleanSetting) g.getSettings().get(1)).set(true);
        // Separate ConfigManager instances save and load, so nothing one of them holds in memory
        // can reach the other.
        new ConfigManager(dir).save(List.of(hud), List.of(g));

        Hud back = new Hud();
        SettingGroup g2 = group();
        new ConfigManager(dir).load(List.of(back), List.of(g2));
        assertTrue(back.isEnabled());
        assertTrue(back.flag.isOn());
        assertEquals(2f, back.getScale());
        assertEquals(110f, back.getX(480));
        assertEquals("B", g2.getSettings().get(0).get());
        // "temp" was set to true before saving but comes back false, its default.
        assertEquals(false, g2.getSettings().get(1).get());
    }

    @Test
    void brokenFileIsSetAsideAndDefaultsStay() throws IOException {
        // The JSON stops in the middle of a value, so it cannot be parsed.
        String broken = "{\"modules\": {\"hud\": {\"enabled\": true, \"settings\": {\"flag\": tr";
        Files.writeString(new File(dir, "config.json").toPath(), broken);
        Hud hud = new Hud();
        new ConfigManager(dir).load(List.of(hud), List.of());
        // The module stays disabled and the flag stays off, because nothing from the broken file
        // was applied.
        assertFalse(hud.isEnabled());
        assertFalse(hud.flag.isOn());
        // The unreadable text is expected to be copied unchanged into config.broken.json.
        assertEquals(broken, Files.readString(new File(dir, "config.broken.json").toPath()));
    }

    @Test
    void saveIfDirtyWritesOnlyAfterAChange() {
        Hud hud = new Hud();
        ConfigManager config = new ConfigManager(dir);
        config.save(List.of(hud), List.of()); // clears the shared dirty flag
        // The delete has to succeed, or the next check could not tell whether saveIfDirty wrote
        // anything.
        assertTrue(config.getFile().delete());
        config.saveIfDirty(List.of(hud), List.of());
        assertFalse(config.getFile().exists());
        // Changing a setting is what the test expects to make the next saveIfDirty write the file.
        hud.flag.set(true);
        config.saveIfDirty(List.of(hud), List.of());
        assertTrue(config.getFile().isFile());
    }
}
