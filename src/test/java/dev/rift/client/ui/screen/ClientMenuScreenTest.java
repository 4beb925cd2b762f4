/*
 * Drives ClientMenuScreen with TestGame's simulated clicks, keys, moves and wheel events at fixed
 * 854 x 480 coordinates, then checks what changed in modules, settings, packs, game options and
 * the clipboard. The helpers rowTop, height and pills repeat SettingsList's row layout so that a
 * click lands on a chosen setting's control, so they must change whenever that layout does. One
 * game started in @BeforeAll is shared by every test. Each test opens a new menu, but module and
 * setting values carry over from earlier tests.
 */
package dev.rift.client.ui.screen;

import static dev.rift.client.TestGame.click;
import static dev.rift.client.TestGame.key;
import static dev.rift.client.TestGame.mc;
import static dev.rift.client.TestGame.mouse;
import static dev.rift.client.TestGame.move;
import static dev.rift.client.TestGame.open;
import static dev.rift.client.TestGame.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.rift.client.RiftClient;
import dev.rift.client.TestGame;
import dev.rift.client.feature.CapeLibrary;
import dev.rift.client.feature.ClientSettings;
import dev.rift.client.feature.packs.PackManager;
import dev.rift.client.module.Category;
import dev.rift.client.module.HudModule;
import dev.rift.client.module.Module;
import dev.rift.client.perf.JvmInfo;
import dev.rift.client.perf.PerformanceManager;
import dev.rift.client.setting.ActionSetting;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.ColorSetting;
import dev.rift.client.setting.InfoSetting;
import dev.rift.client.setting.KeybindSetting;
import dev.rift.client.setting.ModeSetting;
import dev.rift.client.setting.NumberSetting;
import dev.rift.client.setting.Setting;
import dev.rift.client.setting.SettingGroup;
import dev.rift.client.setting.TextSetting;
import dev.rift.client.ui.render.Fonts;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.ResourcePackRepository;
import net.minecraft.client.settings.GameSettings;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.input.Keyboard;

/**
 * The client menu driven by mouse and keys. At 854 x 480 the tabs sit at y 97 (Mods x 344, Settings
 * 427, Packs 510), the content area at (143, 129), 568 x 264; the first mod card's Settings and
 * Enable buttons are at (179, 223) and (241, 223); the Settings tab's list starts at x 295, 416 wide,
 * and ends at y 393.
 */
class ClientMenuScreenTest {

    /**
     * RIGHT is 16 in from the list's right edge (295 + 416 - 16 = 695), and right-aligned controls
     * are measured back from it.
     */
    static final float SETTINGS_X = 179, ENABLE_X = 241, BUTTONS_Y = 223;
    static final float LIST_X = 295, LIST_W = 416, LIST_BOTTOM = 393, RIGHT = LIST_X + LIST_W - 16;
    static ClientSettings settings;
    static File game;

    /**
     * The game starts once for the whole class, so static settings and game stay valid across all
     * tests.
     */
    @BeforeAll
    static void start(@TempDir File dir) {
        game = dir;
        TestGame.start(dir);
        settings = RiftClient.settings();
    }

    /**
     * Tabs sit on the row at y 97; tabX picks one of them (344 Mods, 427 Settings, 510 Packs).
     */
    static ClientMenuScreen menu(float tabX) throws Exception {
        ClientMenuScreen s = open(new ClientMenuScreen(null));
        click(tabX, 97);
        return s;
    }

    static void group(SettingGroup g) throws Exception {
        // Group buttons stack 32 apart from y 143 in settingGroups order, so the third group is
        // clicked at y 207.
        click(208, 143 + 32 * RiftClient.settingGroups().indexOf(g));
    }

    /** The top of the setting's row in a list w wide, with the rows above stacked as SettingsList lays them out. */
    static float rowTop(SettingGroup g, Setting<?> target, float top, float w) {
        // The walk stops at the target, so only rows above it add to top.
        for (Setting<?> s : g.getSettings()) {
            if (s == target) return top;
            // Each visible row adds its height plus a 6 gap. Hidden settings take no space, and
            // neither does the performance preset, which is drawn as a card above the list (its
            // group's rows start at 233 rather than 161).
            if (s.isVisible() && s != RiftClient.performance().preset) top += height(s, w) + 6;
        }
        // A target that is not in the group fails the test with its id.
        throw new AssertionError(target.getId());
    }

    /** A row's height without an open picker: at least 30, taller for one or two lines of description. */
    static float height(Setting<?> s, float w) {
        // An info row is 28 plus 10 per line of text.
        if (s instanceof InfoSetting) return 28 + ((InfoSetting) s).lines().size() * 10;
        // The control width depends on the setting type. Any type not listed is cast to
        // ActionSetting, so a new setting class would throw ClassCastException here until it is
        // added.
        float control = s instanceof BooleanSetting ? 26 : s instanceof NumberSetting ? 170 : s instanceof ColorSetting ? 90
                : s instanceof TextSetting ? 130 : s instanceof KeybindSetting ? 86 : s instanceof ModeSetting ? pills((ModeSetting) s)
                : Fonts.BODY_MEDIUM.width(((ActionSetting) s).getButtonLabel()) + 24;
        // The description wraps in what the control leaves: w - 36 - control. Only two lines
        // count, so the height is 30 with no description, 32 with one line (18 + 9 + 5) and 41
        // with two or more.
        int lines = Math.min(2, Fonts.SMALL.wrap(s.getDescription(), w - 36 - control).size());
        return Math.max(30, 18 + lines * 9 + 5);
    }

    static float pills(ModeSetting m) {
        // Mode pills are 4 plus, for each mode, its label width plus 14.
        float w = 4;
        for (String o : m.getModes()) w += Fonts.SMALL.width(o) + 14;
        return w;
    }

    /** The middle of the row's control strip in the Settings tab's list. */
    static float mid(SettingGroup g, Setting<?> s, float top) {
        // A click at the row's vertical middle hits its control whatever the row's height.
        return rowTop(g, s, top, LIST_W) + height(s, LIST_W) / 2;
    }

    @Test
    void modCardsToggleAndOpenSettingsWithResetAndSearchAndChipsFilterThem() throws Exception {
        ClientMenuScreen s = menu(344);
        List<Module> all = RiftClient.modules().getModules();
        HudModule fps = (HudModule) all.get(0);
        boolean on = fps.isEnabled();
        // The first card belongs to the first module, which the test takes to be a HudModule.
        click(ENABLE_X, BUTTONS_Y);
        assertNotEquals(on, fps.isEnabled());

        fps.setScale(2);
        // This opens that module's settings panel, whose Reset sets the scale back from 2 to 1.
        // Escape then closes only the panel: the assertSame at the end shows the menu stays open.
        click(SETTINGS_X, BUTTONS_Y);
        click(600, 146); // Reset
        assertEquals(1f, fps.getScale());
        key(Keyboard.KEY_ESCAPE, '\0');

        Module clock = RiftClient.modules().get("clock");
        on = clock.isEnabled();
        // Typing with no field focused goes to the search, which leaves clock as the first card,
        // so the same Enable button now toggles it.
        type("clock");
        click(ENABLE_X, BUTTONS_Y);
        assertNotEquals(on, clock.isEnabled());

        click(301, 140); // the search box's clear button
        Module firstPvp = all.stream().filter(m -> m.getCategory() == Category.PVP).findFirst().get();
        on = firstPvp.isEnabled();
        // Chips start at x 321, and each is its label's width plus 23 wide, so after All and HUD
        // the third chip begins here. The +10 lands inside it, filtering to PVP so that the first
        // PVP module takes the first card.
        float chip = 321 + 2 * 23 + Fonts.BODY_MEDIUM.width("All") + Fonts.BODY_MEDIUM.width("HUD");
        click(chip + 10, 140);
        click(ENABLE_X, BUTTONS_Y);
        assertNotEquals(on, firstPvp.isEnabled());
        // None of the clicks or escapes above may close the menu itself.
        assertSame(s, mc.field_71462_r);
    }

    @Test
    void settingsGroupsOpenAndTheirRowsTakeClicksHexTextAndKeys() throws Exception {
        ClientMenuScreen s = menu(427);
        group(settings.ui);
        boolean title = settings.customMainMenu.isOn();
        // The left part of a boolean row toggles it.
        click(LIST_X + 20, mid(settings.ui, settings.customMainMenu, 161));
        assertNotEquals(title, settings.customMainMenu.isOn());

        float color = rowTop(settings.ui, settings.accentColor, 161, LIST_W);
        click(LIST_X + 20, color + 5); // opens the picker under the row
        // The picker opens below the row, so its hex field is 31 below the row's bottom edge.
        click(LIST_X + 224, color + height(settings.accentColor, LIST_W) + 31); // its hex field
        // Seven backspaces clear a full "#RRGGBB" value before the new one is typed.
        for (int i = 0; i < 7; i++) key(Keyboard.KEY_BACK, '\0');
        type("#38E1FF");
        key(Keyboard.KEY_RETURN, '\r');
        // The six hex digits are stored with an opaque FF alpha.
        assertEquals(0xFF38E1FF, (int) settings.accentColor.get());

        group(settings.worldTools);
        TextSetting servers = settings.worldToolServers;
        click(RIGHT - 65, mid(settings.worldTools, servers, 161));
        // Typing 5 characters past the limit keeps only getMaxLength of them.
        type("a".repeat(servers.getMaxLength() + 5));
        assertEquals("a".repeat(servers.getMaxLength()), servers.get());

        group(settings.general);
        float keyRow = mid(settings.general, settings.menuKey, 161);
        // The keybind button sits 43 left of RIGHT. Escape ends the capture without binding
        // Escape: the setting still reads 54.
        click(RIGHT - 43, keyRow);
        key(Keyboard.KEY_ESCAPE, '\0');
        assertEquals(54, (int) settings.menuKey.get());
        click(RIGHT - 43, keyRow);
        key(Keyboard.KEY_TAB, '\t');
        // A captured key updates both the setting and the game's menu key binding.
        assertEquals(Keyboard.KEY_TAB, RiftClient.keyMenu().func_151463_i());
        assertSame(s, mc.field_71462_r);
    }

    @Test
    void performanceSlidersApplyOnReleaseAndModePillsAndActionButtonsWork() throws Exception {
        PerformanceManager perf = RiftClient.performance();
        GameSettings gs = mc.field_71474_y;
        menu(427);
        group(perf.group);
        int distance = gs.field_151451_c;
        // the preset card's track runs from x 317 to 683 at y 199, one stop every 91.5
        move(408, 199);
        mouse(0, true, 0, 408, 199);
        move(592, 199);
        // While dragging, the preset reads stop 1 and render distance is untouched. The preset is
        // applied only on release, which sets render distance to 6.
        assertEquals(1, perf.preset.intValue());
        assertEquals(distance, gs.field_151451_c);
        mouse(0, false, 0, 592, 199);
        assertEquals(3, perf.preset.intValue());
        assertEquals(6, gs.field_151451_c);

        float y = mid(perf.group, perf.renderDistance, 233);
        move(RIGHT - 112, y);
        mouse(0, true, 0, RIGHT - 112, y);
        move(RIGHT - 56, y);
        // The render distance slider likewise holds the game value at 6 until the button is
        // released, then writes 9.
        assertEquals(6, gs.field_151451_c);
        mouse(0, false, 0, RIGHT - 56, y);
        assertEquals(9, gs.field_151451_c);

        // Mode pills are right-aligned to RIGHT, so this x falls inside the second pill, Fancy,
        // which turns on the game's fancy graphics flag.
        float fancy = RIGHT - pills(perf.graphics) + 16 + Fonts.SMALL.width("Fast") + Fonts.SMALL.width("Fancy") / 2;
        click(fancy, mid(perf.group, perf.graphics, 233));
        assertTrue(gs.field_74347_j);

        // Thirty wheel steps of -120 scroll the list to its end. The draw then lays it out so the
        // last row, the Copy action, sits against LIST_BOTTOM.
        for (int i = 0; i < 30; i++) mouse(-1, false, -120, 500, 300);
        TestGame.draw();
        List<Setting<?>> rows = perf.group.getSettings();
        Setting<?> copy = rows.get(rows.size() - 1);
        float h = height(copy, LIST_W);
        // The action button is its label width plus 24 and ends at RIGHT, so its centre is half
        // that width left of RIGHT.
        click(RIGHT - (Fonts.BODY_MEDIUM.width("Copy") + 24) / 2, LIST_BOTTOM - h / 2);
        // Copy puts the recommended JVM arguments on the clipboard.
        assertEquals(JvmInfo.recommendedArguments(), GuiScreen.func_146277_j());
    }

    @Test
    void pickingACapeTileSelectsThatCape() throws Exception {
        CapeLibrary.folder().mkdirs();
        // A blank 64 x 32 PNG is enough for the library to list a cape named mine.png.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), "png", new File(CapeLibrary.folder(), "mine.png"));
        menu(427);
        group(settings.cosmetics);
        // The cape row is laid out at width LIST_W - 118 = 298, and its height stack uses that
        // width too.
        float w = LIST_W - 118, top = rowTop(settings.cosmetics, settings.capeLibrary, 161, w);
        click(LIST_X + w - 25, top + 16); // the gallery's refresh button
        // The test waits up to 500 × 10 ms for every cape to finish loading, then draws so the
        // gallery holds the new tile.
        for (int i = 0; i < 500 && CapeLibrary.list().stream().anyMatch(CapeLibrary.Cape::isLoading); i++) Thread.sleep(10);
        TestGame.draw();
        // Tiles are 52 apart from LIST_X + 10, and +23 and +37 reach a tile's middle. The second
        // tile is mine.png and the first is the built-in "rift" cape.
        click(LIST_X + 10 + 52 + 23, top + 38 + 37);
        assertEquals("mine.png", settings.capeSelection.get());
        click(LIST_X + 10 + 23, top + 38 + 37);
        assertEquals("rift", settings.capeSelection.get());
    }

    @Test
    void packSwitchesAndArrowsChangeThePendingOrderThatApplyOrClosingApplies() throws Exception {
        File dir = mc.func_110438_M().func_110612_e();
        for (String name : new String[] {"Alpha", "Beta"}) {
            new File(dir, name).mkdirs();
            Files.write(new File(dir, name + "/pack.mcmeta").toPath(), "{\"pack\":{\"pack_format\":1,\"description\":\"\"}}".getBytes());
        }
        ClientMenuScreen s = menu(510);
        click(612, 140); // rescan
        PackManager packs = s.packs();
        int n = packs.active().size();
        ResourcePackRepository.Entry first = packs.available().get(0);
        // rows are 45 apart from y 177: the active packs, the default row, a gap and the available header
        click(688, 177 + 45 * (n + 1) + 22 + 20);
        assertEquals(first, packs.active().get(0));
        click(658, 177 + 20); // its down arrow
        assertEquals(first, packs.active().get(1));
        // Apply writes the pending list to the repository, whose order is the reverse of the
        // menu's.
        click(566, 140); // Apply
        assertEquals(reversed(packs.active()), mc.func_110438_M().func_110613_c());

        // The second available row now sits one row lower, because the active list grew by one.
        // Adding it is pending until close, which applies it too.
        click(688, 177 + 45 * (n + 2) + 22 + 20);
        assertEquals(n + 2, packs.active().size());
        click(703, 97); // close
        assertEquals(reversed(packs.active()), mc.func_110438_M().func_110613_c());
    }

    static List<ResourcePackRepository.Entry> reversed(List<ResourcePackRepository.Entry> list) {
        // Reverses a copy, so the menu's own list is left in its order.
        List<ResourcePackRepository.Entry> r = new ArrayList<>(list);
        Collections.reverse(r);
        return r;
    }

    @Test
    void aMenuThatClosedWithItsTransitionStaysWhenShownAgain() throws Exception {
        settings.animations.set(true);
        try {
            ClientMenuScreen s = open(new ClientMenuScreen(null));
            // With animations on, closeTo plays a transition. The 250 ms sleep lets it finish
            // before the next draw shows the HUD editor.
            s.closeTo(new HudEditorScreen());
            Thread.sleep(250);
            TestGame.draw();
            assertSame(HudEditorScreen.class, mc.field_71462_r.getClass());
            open(s); // a child closing back to the same menu
            // Reopening the same instance must not be closed again by its earlier transition.
            TestGame.draw();
            assertSame(s, mc.field_71462_r);
        } finally {
            // Animations are switched back off even on failure, since the game is shared with the
            // other tests.
            settings.animations.set(false);
        }
    }

    @Test
    void closingTheMenuSavesTheConfigOnceSomethingChanged() throws Exception {
        File config = new File(game, "config/" + RiftClient.MODID + "/config.json");
        menu(344);
        // The file is deleted after opening, so only a save on close can recreate it. A toggle
        // makes close save, while a close with no change writes nothing.
        config.delete();
        click(ENABLE_X, BUTTONS_Y);
        key(Keyboard.KEY_ESCAPE, '\0');
        assertTrue(config.isFile());
        config.delete();
        menu(344);
        key(Keyboard.KEY_ESCAPE, '\0');
        assertFalse(config.isFile());
    }
}
