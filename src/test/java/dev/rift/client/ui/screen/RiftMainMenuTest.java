/*
 * Clicks each title-menu button on a new RiftMainMenu and checks which screen opens. Quit, the
 * last row, must stop the game.
 */
package dev.rift.client.ui.screen;

import static dev.rift.client.TestGame.click;
import static dev.rift.client.TestGame.mc;
import static dev.rift.client.TestGame.open;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.rift.client.RiftClient;
import dev.rift.client.TestGame;
import dev.rift.client.ui.render.Fonts;

import java.io.File;

import net.minecraft.client.gui.GuiLanguage;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.gui.GuiOptions;
import net.minecraft.client.gui.GuiSelectWorld;
import net.minecraftforge.fml.client.GuiModList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The title menu's buttons at 854 x 480: a 204-wide column centred at x 427, rows 28 apart. */
class RiftMainMenuTest {

    @Test
    void eachButtonOpensItsScreenAndQuitStopsTheGame(@TempDir File dir) throws Exception {
        TestGame.start(dir);
        RiftClient.settings().shopServer.set("none"); // the shop stays offline
        // The column's first row is placed at 44% of the height or below the logo, whichever is
        // lower, and +11 reaches the row's click y.
        float top = Math.max(480 * 0.44f, 480 * 0.17f + Fonts.LOGO.capHeight() + 42) + 11;
        // Each entry is x, row and expected screen: row 2 is split in two buttons and row 3 in
        // three.
        Object[][] buttons = {
            {427f, 0, GuiSelectWorld.class}, {427f, 1, GuiMultiplayer.class},
            {374f, 2, ClientMenuScreen.class}, {480f, 2, ItemShopScreen.class},
            {357f, 3, GuiOptions.class}, {427f, 3, GuiModList.class}, {497f, 3, GuiLanguage.class}};
        for (Object[] b : buttons) {
            // Each click leaves the menu, so it is reopened before every button.
            open(new RiftMainMenu());
            click((Float) b[0], top + 28 * (Integer) b[1]);
            assertSame(b[2], mc.field_71462_r.getClass());
        }
        open(new RiftMainMenu());
        // Row 4 is Quit, which clears the running flag.
        click(427, top + 28 * 4);
        assertFalse(mc.running);
    }
}
