/*
 * Buys a hat as a gift from the item shop's detail popup, sending clicks and keys straight to the
 * screen. A two-letter name must leave the notice untouched, and the full name must reach the
 * checkout and come back in the notice.
 */
package dev.rift.client.ui.screen;

import static dev.rift.client.shop.ShopFixture.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.rift.client.RiftClient;
import dev.rift.client.shop.ShopClient;
import dev.rift.client.shop.ShopFixture;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

/** The detail popup's gift: a typed name goes out with the checkout, a too-short one sends nothing. */
class ItemShopScreenTest {

    @Test
    void giftSendsTheTypedNameAndATooShortNameNothing() throws Exception {
        ShopFixture.start();
        RiftClient.settings().animations.set(false);
        ItemShopScreen s = ShopFixture.signIn();
        Minecraft.func_71410_x().func_147108_a(s);
        ShopClient.Item crown = ShopClient.shop().sections.get(0).items.get(0);
        s.openDetail(crown);
        // One draw sets vw and vh, which the layout below reads.
        s.func_73863_a(0, 0, 0);
        // the popup's Gift button, where drawDetail lays it out
        float pw = Math.min(s.vw - 24, 720), ph = Math.min(s.vh - 24, 390);
        float dw = Math.min(pw - 40, 470), dh = Math.min(ph - 30, 270);
        float dx = (float) Math.floor((float) Math.floor((s.vw - pw) / 2) + (pw - dw) / 2);
        float dy = (float) Math.floor((float) Math.floor((s.vh - ph) / 2) + (ph - dh) / 2);
        float ix = dx + dh + 4, half = (dx + dw - 20 - ix) / 2;
        s.mouseDown(ix + half * 1.5f + 6, dy + dh - 25, 0);

        String before = ShopClient.notice();
        // "Al" is only two characters, so Enter must send nothing.
        type(s, "Al\r");
        assertSame(before, ShopClient.notice());
        // The field still holds "Al", so this completes "Alex". The test then waits for the
        // checkout request to finish.
        type(s, "ex\r");
        await(() -> !ShopClient.busy());
        assertEquals("Finish paying in your browser. Alex gets Crown when it's paid.", ShopClient.notice());
    }

    private static void type(ItemShopScreen s, String keys) {
        for (char c : keys.toCharArray()) s.keyDown(c, c == '\r' ? Keyboard.KEY_RETURN : 0);
    }
}
