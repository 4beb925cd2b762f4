/*
 * Builds the client's non-module settings and sorts them into the four groups that groups() hands
 * to the settings screen. The groups are created first by field initializers, four general toggles
 * are added by initializers after them, and the constructor adds everything else once the game's
 * menu KeyBinding is passed in. Several settings attach side effects through onChange: raw input
 * and borderless switch their features, while the hat and shop settings clear client-side state.
 * Others use visibleWhen either to follow a parent toggle or to stay off the screen entirely.
 */
package dev.rift.client.feature;

import dev.rift.client.feature.worldtools.WorldTools;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.ColorSetting;
import dev.rift.client.setting.InfoSetting;
import dev.rift.client.setting.KeybindSetting;
import dev.rift.client.setting.NumberSetting;
import dev.rift.client.setting.SettingGroup;
import dev.rift.client.setting.TextSetting;
import dev.rift.client.shop.HatManager;
import dev.rift.client.shop.ShopClient;
import dev.rift.client.ui.widget.CapeGallery;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.settings.KeyBinding;

/**
 * Client-wide settings that don't belong to any module: the hotkey, the cape,
 * and the look and feel of Rift's menus.
 */
public final class ClientSettings {

    /**
     * These group fields must stay above every field initializer that adds to them, because
     * initializers run top to bottom and a group declared lower down would still be null when its
     * settings are added.
     */
    public final SettingGroup general = new SettingGroup(
            "general", "General", "⚙", "Input and window behaviour.");
    public final SettingGroup cosmetics = new SettingGroup(
            "cosmetics", "Cosmetics", "✦", "Your cape, custom capes, shop hats and visibility.");
    public final SettingGroup ui = new SettingGroup(
            "interface", "Interface", "▣", "Menus, blur and animations.");
    public final SettingGroup worldTools = new SettingGroup(
            "worldtools", "World Tools", "◎", "Where ESP, Tracers, Name Tags+ and the finders work.");

    public final KeybindSetting menuKey;

    /**
     * The cast restores the BooleanSetting type after the chained onChange call.
     * RawInput.setEnabled receives each new value and starts its polling thread the first time
     * this is turned on.
     */
    public final BooleanSetting rawInput = (BooleanSetting) general.add(new BooleanSetting("rawInput", "Raw Mouse Input",
            "Reads mouse movement straight from the device, bypassing Windows pointer acceleration. "
                    + "Windows only.", false))
            .onChange(RawInput::setEnabled);
    public final BooleanSetting borderless = (BooleanSetting) general.add(new BooleanSetting("borderless", "Borderless Fullscreen",
            "F11 switches to a borderless window instead of exclusive fullscreen - instant alt-tab.", false))
            .onChange(BorderlessFullscreen::onSettingChanged);
    public final BooleanSetting disableHotbarScroll = general.add(new BooleanSetting("disableHotbarScroll",
            "Disable Hotbar Scrolling", "The mouse wheel no longer changes your selected hotbar slot.", false));
    public final BooleanSetting pauseMenuButton = general.add(new BooleanSetting("pauseMenuButton",
            "Pause Menu Button", "Adds a Rift Client button to the in-game pause menu.", true));
    public final BooleanSetting riftCape;
    public final TextSetting capeSelection;
    public final CapeGallery capeLibrary;
    public final BooleanSetting capeAnimated;
    public final BooleanSetting capeGlow;
    public final BooleanSetting showCapes;
    public final BooleanSetting showHats;
    public final TextSetting shopServer;
    public final BooleanSetting customMainMenu;
    public final BooleanSetting blur;
    public final NumberSetting blurStrength;
    public final BooleanSetting animations;
    public final NumberSetting animationSpeed;
    public final ColorSetting accentColor;
    public final BooleanSetting hideHudInDebug;
    public final BooleanSetting snapping;
    public final BooleanSetting packSkies;

    public ClientSettings(KeyBinding openMenuKey) {
        // The constructor body runs after all field initializers, so this key setting is added to
        // general after the four toggles already placed there. It wraps the KeyBinding the caller
        // passes in rather than creating its own.
        menuKey = general.add(new KeybindSetting("menuKey", "Open Menu Key",
                "Opens the HUD editor and Client Settings while in game.", openMenuKey));

        riftCape = cosmetics.add(new BooleanSetting("riftCape", "Client Cape",
                "Wear the Rift cape or one of your own (visible to you in third person). Replaces your vanilla cape.",
                true));
        // The user's chosen cape. Kept out of the settings screen.
        capeSelection = (TextSetting) cosmetics.add(new TextSetting("capeSelection", "Selected Cape", "", "rift", 200))
                .visibleWhen(() -> false);
        // Cape picker, shown only while the client cape is on.
        capeLibrary = (CapeGallery) cosmetics.add(new CapeGallery())
                .visibleWhen(riftCape::isOn);
        // Like the gallery above, this option is given riftCape::isOn as a condition rather than a
        // fixed flag, so its visibility follows the cape toggle's current state.
        capeAnimated = (BooleanSetting) cosmetics.add(new BooleanSetting("capeAnimated", "Animated Cape",
                "Plays animated capes: the Rift cape's energy pulses and the frames of animated custom capes.",
                true))
                .visibleWhen(riftCape::isOn);
        capeGlow = (BooleanSetting) cosmetics.add(new BooleanSetting("capeGlow", "Glowing Cape",
                "Your cape stays fully lit, even in the dark.", true))
                .visibleWhen(riftCape::isOn);
        // Unlike the cape options, this toggle has no visibility condition and no change hook.
        showCapes = cosmetics.add(new BooleanSetting("showCapes", "Show Capes",
                "Show vanilla / Minecon / OptiFine-style capes on players.", true));
        // The lambda ignores the new value, so turning hats either on or off calls
        // HatManager.clear().
        showHats = (BooleanSetting) cosmetics.add(new BooleanSetting("showHats", "Show Hats",
                "Show Rift Shop hats on players who have one equipped (yours included).", true))
                .onChange(on -> HatManager.clear());
        // The new text is ignored, and every edit calls ShopClient.reset(), including clearing the
        // field.
        shopServer = (TextSetting) cosmetics.add(new TextSetting("shopServer", "Shop Server",
                "Address of the Rift Shop server. Leave it empty to use the official one.",
                "https://rift-shop.example", 200))
                .onChange(v -> ShopClient.reset());
        customMainMenu = ui.add(new BooleanSetting("customMainMenu", "Rift Title Screen",
                "Replace the vanilla title screen with the Rift title screen.", true));
        blur = ui.add(new BooleanSetting("blur", "Background Blur",
                "Blur the world behind Rift menus.", true));
        // Shown only while blur is on.
        blurStrength = (NumberSetting) ui.add(new NumberSetting("blurStrength", "Blur Strength",
                "How strong the background blur is.", 10.0, 2.0, 20.0, 1.0))
                .visibleWhen(blur::isOn);
        animations = ui.add(new BooleanSetting("animations", "Animations",
                "Smooth transitions in menus.", true));
        // Locale.ROOT keeps a dot as the decimal separator whatever the user's locale is. The
        // default of 1.0 is shown as "1.0x", and 1.5 is shown as "1.5x".
        animationSpeed = (NumberSetting) ui.add(new NumberSetting("animationSpeed", "Animation Speed",
                "Speed multiplier for menu animations.", 1.0, 0.5, 2.0, 0.1)
                .format(v -> String.format(Locale.ROOT, "%.1fx", v)))
                .visibleWhen(animations::isOn);
        // The colour is passed as a packed int literal, and the final false argument is handed to
        // ColorSetting as given.
        accentColor = ui.add(new ColorSetting("accentColor", "Accent Color",
                "Highlight colour used across Rift menus.", 0xFFA855F7, false));
        hideHudInDebug = ui.add(new BooleanSetting("hideHudInDebug", "Hide HUD in F3",
                "Hide Rift HUD elements while the F3 debug screen is open.", true));
        snapping = ui.add(new BooleanSetting("snapping", "HUD Snapping",
                "Snap HUD elements to screen edges, the centre and other elements while dragging.", true));
        // The condition is always false, so this toggle is never shown on the settings screen even
        // though it is still added to the ui group.
        packSkies = (BooleanSetting) ui.add(new BooleanSetting("packSkies", "Texture Pack Skies",
                "Show custom skies from your texture packs (OptiFine format), without needing OptiFine.", true))
                .visibleWhen(() -> false);
        // World Tools settings live in their own tab. The status line is
        // computed live.
        worldTools.add(new InfoSetting("worldToolsStatus", "Right Now", "", WorldTools::status));
        // This field is declared at the end of the class, but as a blank final it must still be
        // assigned here in the constructor. It starts as an empty string.
        worldToolServers = worldTools.add(new TextSetting("worldToolServers", "Allowed Servers",
                "Servers where World Tools work, separated by commas. They always work in singleplayer "
                        + "and on LAN. Most servers ban them, so only add ones whose rules allow them "
                        + "(like anarchy servers).",
                "", 1000));
    }

    /** The groups, in the order the settings screen shows them. */
    public List<SettingGroup> groups() {
        // Arrays.asList returns a fixed-size list backed by a new array on each call, so callers
        // cannot add or remove groups; trying throws UnsupportedOperationException.
        return Arrays.asList(general, cosmetics, ui, worldTools);
    }

    /** List of servers where World Tools may run. */
    public final TextSetting worldToolServers;
}
