/*
 * Checks Module.setEnabled and toggle through an anonymous subclass whose hooks record isEnabled()
 * at the moment they run. It also checks that the state change marks the dirty flag, so that
 * ConfigManager.saveIfDirty writes a file.
 */
package dev.rift.client.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.rift.client.config.ConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Turning a module on and off. */
class ModuleTest {

    @TempDir
    File dir;

    @Test
    void setEnabledRunsEachHookOnceAfterTheFlagAndMarksTheConfigDirty() {
        List<String> calls = new ArrayList<>();
        Module m = new Module("test", "Test", "", "T", Category.UTILITY) {
            @Override protected void onEnable() { calls.add("enable " + isEnabled()); }
            @Override protected void onDisable() { calls.add("disable " + isEnabled()); }
        };
        ConfigManager config = new ConfigManager(dir);
        config.save(List.of(m), List.of()); // clears the shared dirty flag
        // The saved file is deleted so that its reappearance proves saveIfDirty wrote.
        assertTrue(config.getFile().delete());

        m.setEnabled(true);
        // A repeated setEnabled(true) changes nothing and runs no hook; the recorded flags show
        // each hook runs after the flag has been updated.
        m.setEnabled(true);
        m.toggle();
        assertEquals(List.of("enable true", "disable false"), calls);
        // This ConfigManager sees the change although m was never handed to it before, through the
        // shared flag.
        config.saveIfDirty(List.of(m), List.of());
        assertTrue(config.getFile().isFile());
    }
}
