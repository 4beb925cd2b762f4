package dev.rift.client.shop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import dev.rift.client.RiftClient;
import dev.rift.client.TestGame;
import dev.rift.client.ui.screen.ItemShopScreen;
import dev.rift.stubs.shop.ShopService;

import java.nio.file.Files;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Session;

/** The game and the mod, started once, and a fresh stand-in shop service that the Shop Server setting points at. */
public final class ShopFixture {
    /** The local player. */
    public static final UUID ME = UUID.randomUUID();
    public static ShopService svc;

    public static ShopService start() throws Exception {
        if (RiftClient.settings() == null) {
            TestGame.start(Files.createTempDirectory("rift-shop").toFile());
            ShopClient.openInBrowser = false;
        }
        Minecraft.func_71410_x().session = new Session("Tester", ME.toString(), "0", "legacy");
        if (svc != null) svc.stop();
        svc = new ShopService(0);
        RiftClient.settings().shopServer.set(svc.base());
        return svc;
    }

    /** Opens the shop screen, which signs in, and waits until the account and shop are in. */
    public static ItemShopScreen signIn() throws Exception {
        ItemShopScreen s = new ItemShopScreen(null);
        await(() -> ShopClient.signedIn() && ShopClient.shop() != null && !ShopClient.shopLoading());
        return s;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(20);
        }
    }

    /** Another client's sign-in with the service, for a token of its own. */
    static String signInAs(String name, UUID id) throws Exception {
        JsonObject ch = Http.json("POST", svc.base() + "/api/auth/challenge", new JsonObject(), null);
        JsonObject v = new JsonObject();
        v.addProperty("username", name);
        v.add("serverId", ch.get("serverId"));
        v.add("ticket", ch.get("ticket"));
        v.addProperty("uuid", id.toString().replace("-", ""));
        return Http.json("POST", svc.base() + "/api/auth/verify", v, null).get("token").getAsString();
    }

    /** Buys (and pays from test code) and equips an item for another client's token. */
    static void buyAndEquip(String token, String itemId) throws Exception {
        JsonObject b = new JsonObject();
        b.addProperty("itemId", itemId);
        pay(Http.json("POST", svc.base() + "/api/checkout", b, token).get("checkoutUrl").getAsString());
        Http.json("POST", svc.base() + "/api/me/equip", b, token);
    }

    /** Marks the order behind a checkout link paid: test code is the only payer of the stand-in. */
    public static void pay(String checkoutUrl) {
        svc.paidOrders.add(checkoutUrl.substring(checkoutUrl.lastIndexOf('/') + 1));
    }
}
