/*
 * Forge entry point that builds the client's shared managers over three lifecycle steps and
 * exposes them to the rest of the client through static accessors. preInit fixes the config
 * folder. init creates the key bindings, settings, managers and config, and loads saved values
 * before registering EventDispatcher. postInit installs render and input hooks that rely on those
 * loaded settings. Every accessor returns null until init has run, except configDir, which falls
 * back to a derived path; config is written by saveConfig, saveConfigIfDirty, the per-tick
 * tickConfig and a shutdown hook.
 */
package dev.rift.client;

import dev.rift.client.config.ConfigManager;
import dev.rift.client.feature.ClientSettings;
import dev.rift.client.feature.RawInput;
import dev.rift.client.feature.RiftCape;
import dev.rift.client.feature.RiftMouseHelper;
import dev.rift.client.feature.packs.RiftPack;
import dev.rift.client.feature.sky.PackSkies;
import dev.rift.client.module.HudManager;
import dev.rift.client.module.ModuleManager;
import dev.rift.client.perf.PerformanceManager;
import dev.rift.client.setting.SettingGroup;
import dev.rift.client.shop.LayerRiftHat;
import dev.rift.client.ui.render.Anim;
import dev.rift.client.ui.render.Blur;
import dev.rift.client.util.Folders;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import org.lwjgl.input.Keyboard;

/**
 * Mod entrypoint.
 */
@Mod(modid = RiftClient.MODID, name = RiftClient.NAME, version = RiftClient.VERSION,
        clientSideOnly = true, acceptedMinecraftVersions = "[1.8.9]", acceptableRemoteVersions = "*")
public class RiftClient {
    public static final String MODID = "riftclient";
    public static final String NAME = "Rift Client";
    public static final String VERSION = "1.0.0";
    public static final Logger LOG = LogManager.getLogger(NAME);

    /**
     * Static singletons assigned in init; each is null before it runs.
     */
    private static ModuleManager modules;
    private static ClientSettings settings;
    private static PerformanceManager performance;
    private static ConfigManager config;
    private static HudManager hud;
    private static KeyBinding keyMenu;
    private static KeyBinding keyZoom;
    private static File configDir;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        configDir = new File(event.getModConfigurationDirectory(), MODID);
        // A failure only logs a warning. Start-up continues, and later writes into the folder may
        // fail.
        if (!configDir.isDirectory() && !configDir.mkdirs()) {
            LOG.warn("Could not create {}", configDir);
        }
        Folders.setConfigDir(configDir);
        RiftPack.install(configDir);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // Created and registered before ClientSettings, which is constructed with keyMenu.
        keyMenu = new KeyBinding("Open Rift Menu", Keyboard.KEY_RSHIFT, NAME); // RSHIFT
        keyZoom = new KeyBinding("Zoom", Keyboard.KEY_Z, NAME); // Z
        ClientRegistry.registerKeyBinding(keyMenu);
        ClientRegistry.registerKeyBinding(keyZoom);

        settings = new ClientSettings(keyMenu);
        performance = new PerformanceManager();
        modules = new ModuleManager();
        hud = new HudManager();
        config = new ConfigManager(configDir);

        // Saved values are loaded before the dispatcher is registered, so no event reaches modules
        // while they still hold default settings.
        config.load(modules.getModules(), settingGroups());
        performance.updateCaches(); // refresh caches from the loaded config
        // The hooks read the settings on every call, so a change in the menu applies at once.
        Anim.enabledHook = settings.animations::isOn;
        Anim.speedHook = settings.animationSpeed::get;
        // Registered last, once every manager the dispatcher reads is non-null.
        MinecraftForge.EVENT_BUS.register(new EventDispatcher());
        // Saves the config on its own thread when the JVM shuts down normally.
        Runtime.getRuntime().addShutdownHook(new Thread(RiftClient::saveConfig, "Rift config save"));

        LOG.info("{} {} initialised with {} mods ({} enabled)",
                NAME, VERSION, modules.getModules().size(), modules.enabledCount());
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.field_71417_B = new RiftMouseHelper();

        // Apply the loaded raw-input setting.
        RawInput.setEnabled(settings.rawInput.isOn());
        // These installs also run after init, so settings, modules and config already exist.
        RiftCape.install();
        LayerRiftHat.install();
        PackSkies.register();
        Blur.init();
    }

    /**
     * Every setting group: client settings first, then performance ones.
     */
    public static List<SettingGroup> settingGroups() {
        // Builds a new list on each call, with client groups before performance groups. It needs
        // settings and performance from init.
        List<SettingGroup> groups = new ArrayList<>(settings.groups());
        groups.addAll(performance.groups());
        return groups;
    }

    /**
     * Writes the config now; also run as the shutdown hook.
     */
    public static void saveConfig() {
        // Does nothing until init has created both config and modules.
        if (config != null && modules != null) config.save(modules.getModules(), settingGroups());
    }

    /**
     * Writes the config only if it has unsaved changes.
     */
    public static void saveConfigIfDirty() {
        if (config != null && modules != null) config.saveIfDirty(modules.getModules(), settingGroups());
    }

    /**
     * Called each client tick by the event dispatcher.
     */
    static void tickConfig() {
        // Only config is checked: init assigns modules before config, so modules is non-null
        // whenever config is.
        if (config != null) config.tick(modules.getModules(), settingGroups());
    }

    public static boolean isReady() {
        // Does not check hud, config or the key bindings.
        return modules != null && settings != null && performance != null;
    }

    public static ModuleManager modules() {
        return modules;
    }

    public static ClientSettings settings() {
        return settings;
    }

    public static PerformanceManager performance() {
        return performance;
    }

    public static HudManager hud() {
        return hud;
    }

    public static ConfigManager config() {
        return config;
    }

    public static File configDir() {
        // Before preInit has set configDir, this derives a riftclient folder under field_71412_D's
        // config directory without creating it.
        return configDir != null ? configDir : new File(Minecraft.func_71410_x().field_71412_D, "config/" + MODID);
    }

    public static KeyBinding keyMenu() {
        return keyMenu;
    }

    public static KeyBinding keyZoom() {
        return keyZoom;
    }
}
