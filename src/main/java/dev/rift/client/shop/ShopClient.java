/*
 * Runs the client side of an in-game hat shop against a remote HTTP service. Every request is
 * queued on one daemon IO thread, and results land in static volatile fields that screens read
 * through plain getters. Signing in fetches a challenge, proves the account and swaps it for a
 * bearer token. It then loads the account and fetches the shop again with that token so the owned
 * flags fill in. Equip and checkout need a token and share one busy flag, so only one of them runs
 * at a time. A checkout for oneself starts a timed watch whose polls hop between the timer thread
 * and the IO thread until the item shows as owned.
 */
package dev.rift.client.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.exceptions.AuthenticationException;

import dev.rift.client.RiftClient;
import dev.rift.client.util.Folders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Session;

/**
 * Client-side brain of the shop: talks to the Worker, holds the signed-in
 * session, and keeps the data the screens read fresh.
 *
 * <h3>Rules</h3>
 * <ul>
 *   <li><b>No request may ever throw into the game.</b> Every network call runs on
 *       a background thread and funnels failure into a user-facing message.</li>
 *   <li><b>The shop works before anyone signs in.</b> {@link #shop()} is fetched
 *       without needing a token, so the store renders even while signed out.</li>
 *   <li><b>Signing in is one button.</b> The client proves the account with its
 *       launcher session and the Worker verifies it.</li>
 *   <li><b>A {@code 401} on refresh clears the token.</b></li>
 * </ul>
 */
public final class ShopClient {

    /** The hosted Worker, used unless a server override is set in the settings. */
    public static final String DEFAULT_URL = "https://rift-shop.example";

    /** All network work happens here, off the render thread. */
    private static final ExecutorService IO =
            Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "Rift shop");
                // Daemon threads keep the shop from holding the JVM open on exit, and having a
                // single thread means queued requests run strictly in order.
                t.setDaemon(true);
                return t;
            });

    /** Ticks the payment watcher between polls, so it never holds an IO thread. */
    private static final ScheduledExecutorService TIMER =
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "Rift shop timer");
                // Same daemon rule for the timer; it only runs poll, which hands the actual
                // request back to IO.
                t.setDaemon(true);
                return t;
            });

    // ---- the shop: the same for everyone ----
    private static volatile Shop shop;
    /**
     * Set by the last failed shop fetch and cleared by the next successful one; shopLoading keeps
     * fetches from overlapping.
     */
    private static volatile String shopError;
    private static volatile boolean shopLoading;

    // ---- the account: only filled once signed in ----
    private static volatile Account account;
    /**
     * Bearer token from /api/auth/verify; null means signed out, and every account-only action
     * checks it first.
     */
    private static volatile String token;
    private static volatile String accountError;
    private static volatile boolean signingIn;

    /** True while an equip/checkout request is in flight — one at a time. */
    private static volatile boolean busy;

    /** A short status line for the shop/locker screens. */
    private static volatile String notice;
    private static volatile boolean noticeIsError;
    /**
     * Wall-clock millis at which notice last changed, exposed through noticeAt().
     */
    private static volatile long noticeAt;
    /** The last checkout link, in case the browser didn't appear. */
    private static volatile String lastCheckoutUrl;

    /** While set, we keep polling the account for this item's unlock. */
    private static volatile String watching;
    /**
     * Deadline in epoch millis; both waitingForPurchase and poll compare the clock against it.
     */
    private static volatile long watchUntil;

    /** Set false to not open checkout links in the browser automatically. */
    public static volatile boolean openInBrowser = true;

    private ShopClient() {}

    /** The Worker origin: the settings override if set, else the hosted instance. */
    public static String baseUrl() {
        // A null settings object and a blank override both fall back to DEFAULT_URL.
        String s = RiftClient.settings() != null ? RiftClient.settings().shopServer.get() : null;
        if (s == null || s.trim().isEmpty()) s = DEFAULT_URL;
        s = s.trim();
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        // Trailing slashes are stripped in a loop so paths such as /api/shop can be appended
        // directly; a value ending in two slashes loses both.
        return s;
    }

    /** True when {@link #baseUrl} is a usable http(s) URL. */
    public static boolean configured() {
        // Only the scheme is checked, case-insensitively, so an upper-case HTTPS prefix passes;
        // anything else turns refreshShop and signIn into no-ops.
        String u = baseUrl().toLowerCase(Locale.ROOT);
        return u.startsWith("https://") || u.startsWith("http://");
    }

    public static Shop shop() { return shop; }
    public static String shopError() { return shopError; }
    public static boolean shopLoading() { return shopLoading; }
    public static Account account() { return account; }
    /**
     * Both must be set: doSignIn sets token before loadAccount fills account, so between those
     * steps this still reports false.
     */
    public static boolean signedIn() { return token != null && account != null; }
    public static boolean signingIn() { return signingIn; }
    public static String accountError() { return accountError; }
    public static boolean busy() { return busy; }
    public static String notice() { return notice; }
    public static boolean noticeIsError() { return noticeIsError; }
    public static long noticeAt() { return noticeAt; }
    public static String lastCheckoutUrl() { return lastCheckoutUrl; }
    public static boolean waitingForPurchase() {
        // Turns false once watching is cleared or the five-minute deadline passes, even before
        // poll runs again to clear the field.
        return watching != null && System.currentTimeMillis() < watchUntil;
    }

    /**
     * Every status message goes through here, so each one also records its error flag and a time
     * stamp.
     */
    private static void notice(String text, boolean error) {
        notice = text;
        noticeIsError = error;
        noticeAt = System.currentTimeMillis();
    }

    // =========================================================================
    // The shop, for everyone.
    // =========================================================================

    /** Fetch /api/shop. Safe to call every time the screen opens. */
    public static void refreshShop() {
        // shopLoading is set on the calling thread before the task is queued, so opening the
        // screen repeatedly queues at most one fetch.
        if (!configured() || shopLoading) return;
        shopLoading = true;
        IO.execute(() -> {
            try {
                // token may still be null here, and it is passed to Http.json either way.
                shop = parseShop(Http.json("GET", baseUrl() + "/api/shop", null, token));
                shopError = null;
            } catch (Http.ShopException e) {
                // On failure the previously loaded shop stays in place; only the error text
                // changes.
                shopError = e.getMessage();
            } catch (RuntimeException e) {
                // A malformed body must not surface as a crash in the game.
                RiftClient.LOG.warn("Unexpected shop response", e);
                shopError = "The shop sent something unexpected.";
            } finally {
                // Cleared in finally so that any failure still lets the next refreshShop through.
                shopLoading = false;
            }
        });
    }

    // =========================================================================
    // Accounts.
    // =========================================================================

    /** Sign in: prove the session, verify with the Worker, then load the locker.
     *  Does nothing while a sign-in is running or once signed in. */
    public static void signIn() {
        if (!configured() || signingIn || signedIn()) return;
        signingIn = true;
        // The old error is cleared before the attempt, so the screen shows no stale failure while
        // signingIn is true.
        accountError = null;
        IO.execute(() -> {
            try {
                // Order matters: doSignIn sets token, and both loadAccount and the following shop
                // fetch send it.
                doSignIn();
                loadAccount();
                // The shop is fetched again with the new token so its owned flags match this
                // account.
                shop = parseShop(Http.json("GET", baseUrl() + "/api/shop", null, token));
            } catch (Http.ShopException e) {
                // A failing step stops the rest. A token already set by doSignIn is kept even if
                // loadAccount then fails; signedIn stays false, so signIn can be tried again.
                accountError = e.getMessage();
            } catch (RuntimeException e) {
                RiftClient.LOG.warn("Shop sign-in failed", e);
                accountError = "Sign-in failed.";
            } finally {
                signingIn = false;
            }
        });
    }

    /**
     * The whole sign-in:
     * 1. ask the Worker for a challenge,
     * 2. prove the account (a signed proof, or a session-server join),
     * 3. swap the ticket for a Worker session.
     * Runs on an IO thread; throws {@link Http.ShopException} on any failure.
     */
    private static void doSignIn() throws Http.ShopException {
        Minecraft mc = Minecraft.func_71410_x();
        Session session = mc.func_110432_I();
        GameProfile profile = session.func_148256_e();

        JsonObject ch = Http.json("POST", baseUrl() + "/api/auth/challenge", new JsonObject(), null);
        // serverId and ticket both come from the challenge and are echoed back in the verify body.
        String serverId = ch.get("serverId").getAsString();

        JsonObject body = new JsonObject();
        body.addProperty("username", session.func_111285_a());
        body.addProperty("serverId", serverId);
        body.addProperty("ticket", ch.get("ticket").getAsString());
        // Dashes are removed, so a 36-character UUID string becomes 32 hex digits; with no profile
        // id the uuid field is left out.
        String uuid = profile.getId() != null ? profile.getId().toString().replace("-", "") : null;
        if (uuid != null) body.addProperty("uuid", uuid);

        // With a real launcher token, try to attach a signed proof; if that
        // isn't possible, join the session server directly instead.
        boolean joined = session.func_148254_d() != null && session.func_148254_d().length() >= 20 && uuid != null;
        // joined starts true only when func_148254_d gives at least 20 characters and a uuid
        // exists. The server join is tried only when PlayerKeys.addProof then returns false. If
        // addProof succeeds, joined stays true and no join call is made.
        if (joined && !PlayerKeys.addProof(body, session.func_148254_d(), serverId, uuid)) {
            try {
                mc.func_152347_ac().joinServer(profile, session.func_148254_d(), serverId);
            } catch (AuthenticationException e) {
                joined = false; // go on unverified; the Worker decides
            }
        }

        try {
            JsonObject v = Http.json("POST", baseUrl() + "/api/auth/verify", body, null);
            token = v.get("token").getAsString();
        } catch (Http.ShopException e) {
            // Only an attempt that proved nothing turns not_verified into the 401 message about
            // offline accounts; a proven attempt rethrows the Worker's own error.
            if (!joined && "not_verified".equals(e.code)) {
                throw new Http.ShopException(401, e.code,
                        "Buying hats needs a Microsoft-account Minecraft login (offline accounts can't sign in).");
            }
            throw e;
        }
    }

    /** Load /api/me and hand the equipped hat to {@link HatManager}. */
    private static void loadAccount() throws Http.ShopException {
        // Needs token to be set already; a 401 here propagates to the caller, and refreshAccount
        // uses it to drop the token.
        JsonObject me = Http.json("GET", baseUrl() + "/api/me", null, token);
        Account a = new Account();
        a.uuid = str(me, "uuid");
        a.name = str(me, "name");
        // equipped must be a JSON object; any other shape counts as no hat.
        JsonObject eq = me.has("equipped") && me.get("equipped").isJsonObject()
                ? me.getAsJsonObject("equipped") : null;
        a.equippedHat = eq != null ? str(eq, "hat") : null;
        a.owned = new ArrayList<>();
        for (JsonElement el : arr(me, "owned")) {
            Item i = parseItem(el.getAsJsonObject());
            // Items from /api/me are marked owned whatever their own owned field said.
            i.owned = true;
            a.owned.add(i);
        }
        account = a;
        // The equipped id is looked up among owned items only, so an id missing from that list
        // hands HatManager null.
        HatManager.setPlayerHat(a.uuid, findOwned(a, a.equippedHat));
    }

    private static Item findOwned(Account a, String id) {
        if (id == null) return null;
        // Linear scan by id; equip and poll also use it to get a display name.
        for (Item i : a.owned) if (i.id.equals(id)) return i;
        return null;
    }

    /** Refresh the locker summary without the loading flag. */
    public static void refreshAccount() {
        // Does nothing at all while signed out.
        if (token == null) return;
        IO.execute(() -> {
            try {
                loadAccount();
            } catch (Http.ShopException e) {
                // Other errors leave everything as it was; after a 401, signedIn reports false
                // because token is null, while account keeps its last value.
                if (e.status == 401) token = null; // session died — sign in again next time
            }
        });
    }

    // =========================================================================
    // Locker.
    // =========================================================================

    /** Equip an owned item, or remove the hat with {@code null}. */
    public static void equip(String itemId) {
        // busy is shared with checkout, so an equip is dropped while a checkout request is
        // running.
        if (token == null || busy) return;
        busy = true;
        IO.execute(() -> {
            try {
                JsonObject body = new JsonObject();
                // An explicit JSON null, not an absent field, asks for the hat to be removed.
                if (itemId == null) body.add("itemId", JsonNull.INSTANCE);
                else body.addProperty("itemId", itemId);
                Http.json("POST", baseUrl() + "/api/me/equip", body, token);
                // Reloading the account also pushes the new hat to HatManager, so no separate
                // update is needed.
                loadAccount();
                // findOwned returns null for a null id or an unknown one, and the message then
                // falls back to the word Hat.
                Item hat = findOwned(account, itemId);
                notice(itemId == null ? "Hat taken off."
                        : (hat != null ? hat.name : "Hat") + " equipped!", false);
            } catch (Http.ShopException e) {
                notice(e.getMessage(), true);
            } finally {
                busy = false;
            }
        });
    }

    // =========================================================================
    // Checkout.
    // =========================================================================

    /**
     * Open a checkout link for {@code item} — for yourself, or as a gift to the
     * account named {@code giftTo}. The Worker hands back the link; we open it
     * if {@link #openInBrowser} is set and, for our own purchase, watch until
     * it lands.
     *
     * @param giftTo an account name, or null/empty for yourself
     */
    public static void checkout(Item item, String giftTo) {
        if (token == null || busy) return;
        busy = true;
        // The notice is set on the calling thread, so the screen reacts before the request
        // returns.
        notice("Opening the checkout…", false);
        IO.execute(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("itemId", item.id);
                // An empty string counts as no recipient, the same test that gift uses below.
                if (giftTo != null && !giftTo.isEmpty()) body.addProperty("giftTo", giftTo);

                JsonObject r = Http.json("POST", baseUrl() + "/api/checkout", body, token);
                String url = str(r, "checkoutUrl");
                // Stored for the screens whether or not openInBrowser is set.
                lastCheckoutUrl = url;

                // A gift unlocks for the OTHER account — our own locker will not
                // change — so watching it here would only burn a timer.
                boolean gift = giftTo != null && !giftTo.isEmpty();
                // The watch starts before the browser opens, so polling is already armed when
                // payment finishes.
                if (!gift) watch(item.id);

                notice(gift
                        ? "Finish paying in your browser. " + giftTo + " gets " + item.name
                                + " when it's paid."
                        : "Finish paying in your browser. " + item.name
                                + " shows up here as soon as it's paid.", false);
                if (openInBrowser) Folders.openUrl(url);
            } catch (Http.ShopException e) {
                notice(e.getMessage(), true);
            } finally {
                busy = false;
            }
        });
    }

    /** Poll the account until the purchase lands, for at most five minutes. */
    private static void watch(String itemId) {
        // A new watch replaces any earlier one; a poll that is already scheduled then checks the
        // new id.
        watching = itemId;
        // 5 * 60 * 1000 = 300,000 ms; at one poll every four seconds that allows at most about 75
        // polls.
        watchUntil = System.currentTimeMillis() + 5 * 60 * 1000L;
        // poll runs on TIMER and only checks and schedules; the request itself goes to IO.
        TIMER.schedule(ShopClient::poll, 4, TimeUnit.SECONDS);
    }

    private static void poll() {
        // Read once into a local, so a later change to watching does not alter which item this
        // round looks for.
        String id = watching;
        // The chain ends, without rescheduling, when the watch was cleared, the deadline has
        // passed, or the token is gone.
        if (id == null || System.currentTimeMillis() > watchUntil || token == null) {
            watching = null;
            return;
        }
        IO.execute(() -> {
            try {
                loadAccount();
                Account a = account;
                // owns is checked against the freshly loaded account, and a match stops the watch
                // before the notice is posted.
                if (a != null && a.owns(id)) {
                    watching = null;
                    Item it = findOwned(a, id);
                    notice("Unlocked " + (it != null ? it.name : "your hat") + "! Equip it from the Locker.", false);
                    // The shop's owned flags changed too.
                    shop = parseShop(Http.json("GET", baseUrl() + "/api/shop", null, token));
                    // Returning here skips the reschedule below, which ends the chain.
                    return;
                }
            } catch (Http.ShopException e) {
                // keep waiting — a transient failure should not stop the watch
            }
            // Reached after a miss or a ShopException, so polling continues until one of the stop
            // conditions at the top of poll holds.
            TIMER.schedule(ShopClient::poll, 4, TimeUnit.SECONDS);
        });
    }

    /** Forget the session. */
    public static void reset() {
        // Clearing token makes any later poll stop and blocks refreshAccount; HatManager.clear
        // removes the shown hat.
        token = null;
        account = null;
        shop = null;
        shopError = null;
        accountError = null;
        watching = null;
        HatManager.clear();
    }

    // =========================================================================
    // Parsing. Lenient: missing fields become null or defaults.
    // =========================================================================

    static Shop parseShop(JsonObject o) {
        Shop s = new Shop();
        s.day = str(o, "day");
        // secondsLeft defaults to 86400, which is one day; a value of 3600 gives a reset time
        // 3,600,000 ms after the moment of parsing.
        long left = o.has("secondsLeft") ? o.get("secondsLeft").getAsLong() : 86400L;
        s.resetsAtMillis = System.currentTimeMillis() + left * 1000L;

        List<Section> sections = new ArrayList<>();
        for (JsonElement el : arr(o, "sections")) {
            // A missing items array inside a section becomes an empty list through arr.
            JsonObject so = el.getAsJsonObject();
            Section sec = new Section();
            sec.id = str(so, "id");
            sec.title = str(so, "title");
            List<Item> items = new ArrayList<>();
            for (JsonElement ie : arr(so, "items")) {
                items.add(parseItem(ie.getAsJsonObject()));
            }
            // Lists are wrapped unmodifiable; a refresh builds a whole new Shop rather than
            // editing this one.
            sec.items = Collections.unmodifiableList(items);
            sections.add(sec);
        }
        s.sections = Collections.unmodifiableList(sections);
        return s;
    }

    static Item parseItem(JsonObject o) {
        Item i = new Item();
        i.id = str(o, "id");
        i.name = str(o, "name");
        i.description = str(o, "description");
        i.rarity = str(o, "rarity");
        JsonObject p = o.has("price") && o.get("price").isJsonObject() ? o.getAsJsonObject("price") : null;
        // price must be an object; when it or its display is missing or has another shape, the
        // price is the empty string rather than null.
        i.price = p != null && str(p, "display") != null ? str(p, "display") : "";
        // version defaults to 1 when absent.
        i.version = o.has("version") ? o.get("version").getAsInt() : 1;
        i.model = str(o, "model");
        i.texture = str(o, "texture");
        // owned is false when the key is absent.
        i.owned = o.has("owned") && o.get("owned").getAsBoolean();
        return i;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // JSON null and a missing key both give null; a value that is not a primitive makes
        // getAsString throw.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing or non-array value gives a fresh empty array, so loops over it simply do
        // nothing.
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    // =========================================================================
    // Plain data.
    // =========================================================================

    public static final class Shop {
        public String day;
        /**
         * Absolute epoch millis, computed at parse time from secondsLeft.
         */
        public long resetsAtMillis;
        public List<Section> sections;
    }

    public static final class Section {
        public String id;
        public String title;
        public List<Item> items;
    }

    public static final class Item {
        public String id;
        public String name;
        public String description;
        public String rarity;
        /** The display price, already formatted by the Worker; empty if none. */
        public String price;
        public int version;
        public String model;
        public String texture;
        /** Whether the signed-in account owns this item. */
        public boolean owned;

        /**
         * Changes whenever version changes: id x at version 2 gives x@2.
         */
        public String modelKey() { return id + "@" + version; }
    }

    public static final class Account {
        public String uuid;
        public String name;
        /** Item id, or null for no hat. */
        public String equippedHat;
        /**
         * Filled only by loadAccount, where every entry has owned set to true.
         */
        public List<Item> owned;

        /**
         * Compares with equals on each owned item's id, so a null itemId never matches.
         */
        public boolean owns(String itemId) {
            for (Item i : owned) {
                if (i.id.equals(itemId)) return true;
            }
            return false;
        }
    }
}
