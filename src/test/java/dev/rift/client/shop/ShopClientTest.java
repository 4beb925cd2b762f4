/*
 * Runs ShopClient and HatManager against a local ShopService that ShopFixture starts fresh before
 * each test. The fixture's static helpers sign in, buy and equip hats, pay orders and wait on
 * conditions through await. ShopClient's state is static and is filled by background requests.
 * Each test therefore starts some work, such as opening ItemShopScreen, signIn, equip, checkout or
 * a refresh, and awaits the resulting condition before asserting. Changing the shopServer setting
 * drops the session and the loaded shop; the tests use this both to point the client elsewhere and
 * to check the reset.
 */
package dev.rift.client.shop;

import static dev.rift.client.shop.ShopFixture.ME;
import static dev.rift.client.shop.ShopFixture.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;


import dev.rift.client.RiftClient;
import dev.rift.client.ui.screen.ItemShopScreen;
import dev.rift.client.util.Folders;
import dev.rift.stubs.shop.ShopService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Session;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The hat shop against the stand-in shop service: shop, sign-in, equip, checkout and other players' hats. */
class ShopClientTest {
    /**
     * Replaced before every test; base() is the service's root URL, from which shopServer values
     * are built.
     */
    ShopService svc;

    @BeforeEach
    void start() throws Exception {
        svc = ShopFixture.start();
    }

    /**
     * Reads the current shop, so it fails if no shop is loaded or an index is out of range; call
     * it only after the shop has arrived.
     */
    static ShopClient.Item item(int section, int index) {
        return ShopClient.shop().sections.get(section).items.get(index);
    }

    @Test
    void shopLoadsAndAnErrorAnswerBecomesTheShopError() throws Exception {
        // Constructing the screen starts the shop load; await then waits for a shop that is
        // present and no longer loading.
        new ItemShopScreen(null);
        await(() -> ShopClient.shop() != null && !ShopClient.shopLoading());
        List<ShopClient.Section> s = ShopClient.shop().sections;
        assertEquals(List.of("featured", "daily"), List.of(s.get(0).id, s.get(1).id));
        assertEquals("Crown", item(0, 0).name);
        assertEquals(2, s.get(1).items.size());
        // Pointing shopServer at an unknown path makes the refresh get an error answer, whose
        // message becomes shopError.
        RiftClient.settings().shopServer.set(svc.base() + "/gone");
        ShopClient.refreshShop();
        await(() -> ShopClient.shopError() != null);
        assertEquals("No such shop page.", ShopClient.shopError());
    }

    @Test
    void signInFillsTheOwnedFlagsAndEditingTheServerForgetsTheSession() throws Exception {
        // A separate sign-in under the same player id first buys and equips the crown on the
        // service, so the client's own sign-in then finds it owned.
        ShopFixture.buyAndEquip(ShopFixture.signInAs("Tester", ME), "crown");
        ShopFixture.signIn();
        await(() -> item(0, 0).owned);
        assertEquals("Tester", ShopClient.account().name);
        assertEquals("crown", ShopClient.account().equippedHat);
        // Only bought items are flagged: the first daily item stays unowned.
        assertFalse(item(1, 0).owned);
        // Even the same base with a trailing slash counts as an edit, signing out and dropping the
        // loaded shop.
        RiftClient.settings().shopServer.set(svc.base() + "/");
        assertFalse(ShopClient.signedIn());
        assertNull(ShopClient.shop());
    }

    @Test
    void anAccountWithoutAPlayerIdIsToldOfflineAccountsCannotSignIn() throws Exception {
        Minecraft.func_71410_x().session = new Session("Guest", "guest", "0", "legacy");
        new ItemShopScreen(null);
        await(() -> ShopClient.accountError() != null);
        assertEquals("Buying hats needs a Microsoft-account Minecraft login (offline accounts can't sign in).",
                ShopClient.accountError());
    }

    @Test
    void aSignInWhoseAccountLoadFailedCanBeTriedAgain() throws Exception {
        // In front of the stand-in service: the first account load fails as a server error would.
        AtomicInteger accountLoads = new AtomicInteger();
        // Port 0 lets the system pick a free loopback port; this server forwards every request to
        // the shop service.
        HttpServer front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        front.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Only the first /api/me request fails, because getAndIncrement lets every later one
            // through.
            boolean fail = path.equals("/api/me") && accountLoads.getAndIncrement() == 0;
            HttpURLConnection http = (HttpURLConnection) new URL(svc.base() + path).openConnection();
            http.setRequestMethod(ex.getRequestMethod());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null) http.setRequestProperty("Authorization", auth);
            if (ex.getRequestMethod().equals("POST")) {
                http.setDoOutput(true);
                http.getOutputStream().write(ex.getRequestBody().readAllBytes());
            }
            // A failure answers 500 with no body (length -1); other answers pass on the service's
            // status and bytes.
            byte[] answer = fail ? new byte[0] : http.getInputStream().readAllBytes();
            ex.sendResponseHeaders(fail ? 500 : http.getResponseCode(), fail ? -1 : answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        front.start();
        try {
            // The client now talks only to the forwarding server, so its first account load meets
            // the failure.
            RiftClient.settings().shopServer.set("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + front.getAddress().getPort());
            new ItemShopScreen(null);
            await(() -> ShopClient.accountError() != null);
            assertEquals("The shop answered with an error (HTTP 500).", ShopClient.accountError());
            // After the failed account load the client is not signed in, yet the error leaves room
            // for another attempt.
            assertFalse(ShopClient.signedIn());
            ShopClient.signIn(); // the Retry on the error
            await(ShopClient::signedIn);
            assertEquals("Tester", ShopClient.account().name);
        } finally {
            front.stop(0);
        }
    }

    @Test
    void takeOffAndEquipChangeTheAccountAndTheWornHat() throws Exception {
        ShopFixture.buyAndEquip(ShopFixture.signInAs("Tester", ME), "top_hat");
        ShopFixture.signIn();
        // equip(null) takes the hat off; the answer clears the account's equipped hat and the
        // player's hat in HatManager.
        ShopClient.equip(null);
        await(() -> !ShopClient.busy());
        assertEquals("Hat taken off.", ShopClient.notice());
        assertNull(ShopClient.account().equippedHat);
        assertNull(HatManager.hatFor(ME));
        ShopClient.equip("top_hat");
        await(() -> !ShopClient.busy());
        assertEquals("Top Hat equipped!", ShopClient.notice());
        assertEquals("top_hat", ShopClient.account().equippedHat);
        // The worn hat reaches HatManager only after a later load, so it is awaited rather than
        // asserted at once.
        await(() -> HatManager.hatFor(ME) != null);
    }

    @Test
    void checkoutLeftUnpaidKeepsTheHatUnowned() throws Exception {
        ShopFixture.signIn();
        // Checkout gives a URL on the service and leaves the client waiting for payment.
        ShopClient.checkout(item(1, 0), null);
        await(() -> !ShopClient.busy());
        String url = ShopClient.lastCheckoutUrl();
        assertTrue(url.startsWith(svc.base() + "/"));
        assertTrue(ShopClient.waitingForPurchase());
        // Refreshing account and shop without paying leaves the item unowned in both.
        ShopClient.refreshAccount();
        ShopClient.refreshShop();
        await(() -> !ShopClient.shopLoading());
        assertFalse(ShopClient.account().owns(item(1, 0).id));
        assertFalse(item(1, 0).owned);
    }

    @Test
    void aPaidOrderIsReportedUnlockedByTheWatch() throws Exception {
        ShopFixture.signIn();
        ShopClient.checkout(item(0, 0), null);
        await(() -> !ShopClient.busy());
        // Once the fixture pays, the client's background watch sees the completed order, reports
        // the unlock and stops waiting.
        ShopFixture.pay(ShopClient.lastCheckoutUrl());
        await(() -> ShopClient.notice().startsWith("Unlocked"));
        assertEquals("Unlocked Crown! Equip it from the Locker.", ShopClient.notice());
        assertFalse(ShopClient.waitingForPurchase());
        assertTrue(ShopClient.account().owns("crown"));
    }

    @Test
    void otherPlayersHatsAreLookedUpInABatchAndDownloadedOnce() throws Exception {
        // One player with a hat and one without; both lookups start as null.
        UUID other = UUID.randomUUID(), bare = UUID.randomUUID();
        ShopFixture.buyAndEquip(ShopFixture.signInAs("Other", other), "beanie");
        assertNull(HatManager.hatFor(other));
        assertNull(HatManager.hatFor(bare));
        // tick is called inside the await loop because the lookup happens only as ticks pass.
        await(() -> {
            HatManager.tick();
            return HatManager.hatFor(other) != null;
        });
        // Later lookups return the same object instead of making another download.
        assertSame(HatManager.hatFor(other), HatManager.hatFor(other));
        assertNull(HatManager.hatFor(bare));
        // The hat's json and png are cached under a folder named by the hex hash of the base URL,
        // with the hat id and @1 in the file names.
        File dir = Folders.dir("cache/hats/" + Integer.toHexString(ShopClient.baseUrl().hashCode()));
        assertTrue(new File(dir, "beanie@1.json").isFile() && new File(dir, "beanie@1.png").isFile());
    }
}
