/* Stand-in for the Rift shop service (the maker's game server, sign-in and billing): only what Rift Client uses.
 * Serves the shop API that shop/ShopClient and shop/HatManager call, on a loopback port, from the
 * small catalog beside this class (catalog.json, hats/<id>.json models and hats/<id>.png
 * textures). Sign-in takes the name and uuid it is given. Billing answers unpaid: a checkout
 * link points at this service and never completes a purchase; nothing here ever adds to
 * paidOrders, which only test code fills in-process. Errors are {"error": code, "message": text} with an HTTP status.
 */
package dev.rift.stubs.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Requests enter at handle, which serves GET /hats/ files straight from resources and otherwise
 * parses a POST body and calls route while holding this instance's lock, so the ticket, token,
 * account and order maps are changed by one request at a time. A handler answers an error by
 * throwing Fail, which handle turns into the JSON error body with that status. Ownership is not
 * stored: owned recomputes it on each request from orders and paidOrders, so an id that test code
 * adds to paidOrders counts from the next request on. Gifts match an account by the name it last
 * signed in with, ignoring case.
 */
public final class ShopService {

    /** An order from /api/checkout; {@code giftTo} is null for the buyer's own purchase. */
    private static final class Order {
        final String buyer, itemId, giftTo;
        Order(String buyer, String itemId, String giftTo) {
            this.buyer = buyer;
            this.itemId = itemId;
            this.giftTo = giftTo;
        }
    }

    /** A signed-in player: uuid (32 hex), last name given, equipped hat id or null. */
    private static final class Account {
        final String uuid;
        String name, equipped;
        Account(String uuid) { this.uuid = uuid; }
    }

    /** Thrown by a handler to answer an error. */
    private static final class Fail extends RuntimeException {
        final int status;
        final String code;
        Fail(int status, String code, String message) { super(message); this.status = status; this.code = code; }
    }

    private final HttpServer server;
    private final JsonObject catalog;
    private final Map<String, String> tickets = new HashMap<>();   // ticket -> serverId
    private final Map<String, String> tokens = new HashMap<>();    // token -> uuid
    private final Map<String, Account> accounts = new HashMap<>(); // uuid -> account
    private final Map<String, Order> orders = new HashMap<>();     // order id -> order

    /** Starts the service on the loopback address; {@code port} 0 picks a free port. */
    public ShopService(int port) throws IOException {
        try (InputStream in = ShopService.class.getResourceAsStream("catalog.json")) {
            catalog = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The service's base URL, e.g. for the Shop Server setting. */
    public String base() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    public void stop() { server.stop(0); }

    /** The billing's record of paid order ids: this stand-in never adds one; only test code does. */
    public final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<>());

    /** Runs the service on the loopback port given as the first argument. */
    public static void main(String[] args) throws IOException {
        ShopService s = new ShopService(Integer.parseInt(args[0]));
        System.out.println("Shop stand-in at " + s.base());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        try {
            if (path.startsWith("/hats/") && method.equals("GET")) {
                file(ex, path.substring(6));
                return;
            }
            JsonObject body = method.equals("POST") ? readBody(ex) : new JsonObject();
            JsonElement r;
            synchronized (this) {
                r = route(method, path, body, ex.getRequestHeaders().getFirst("Authorization"));
            }
            send(ex, 200, r);
        } catch (Fail f) {
            JsonObject e = new JsonObject();
            e.addProperty("error", f.code);
            e.addProperty("message", f.getMessage());
            send(ex, f.status, e);
        }
    }

    private JsonElement route(String method, String path, JsonObject body, String auth) {
        String m = method + " " + path;
        if (m.equals("GET /")) return status("ok");
        if (m.equals("GET /api/shop")) return shop(auth != null ? tokens.get(bearer(auth)) : null);
        if (m.equals("POST /api/auth/challenge")) {
            JsonObject r = new JsonObject();
            String serverId = hex(), ticket = hex();
            tickets.put(ticket, serverId);
            r.addProperty("serverId", serverId);
            r.addProperty("ticket", ticket);
            return r;
        }
        if (m.equals("POST /api/auth/verify")) return verify(body);
        if (m.equals("POST /api/cosmetics/lookup")) return lookup(body);
        if (path.startsWith("/__mock/pay/")) {
            throw new Fail(402, "unpaid", "This stand-in takes no payments; the order stays unpaid.");
        }
        if (m.equals("GET /api/me")) return me(account(auth));
        if (m.equals("POST /api/me/equip")) {
            Account a = account(auth);
            String id = str(body, "itemId");
            if (id != null && !owned(a).contains(id)) throw new Fail(403, "not_owned", "You don't own that hat.");
            a.equipped = id;
            return status("ok");
        }
        if (m.equals("POST /api/checkout")) return checkout(account(auth), body);
        throw new Fail(404, "not_found", "No such shop page.");
    }

    private JsonObject verify(JsonObject body) {
        String ticket = str(body, "ticket"), name = str(body, "username"), uuid = str(body, "uuid");
        String serverId = ticket != null ? tickets.remove(ticket) : null;
        if (serverId == null || !serverId.equals(str(body, "serverId")))
            throw new Fail(400, "bad_ticket", "The sign-in expired. Try again.");
        if (name == null || uuid == null || !uuid.matches("[0-9a-fA-F]{32}"))
            throw new Fail(403, "not_verified", "This account couldn't be verified.");
        Account a = accounts.computeIfAbsent(uuid.toLowerCase(), Account::new);
        a.name = name;
        String token = hex();
        tokens.put(token, a.uuid);
        JsonObject r = new JsonObject();
        r.addProperty("token", token);
        return r;
    }

    private JsonObject checkout(Account a, JsonObject body) {
        String id = str(body, "itemId"), giftTo = str(body, "giftTo");
        if (id == null || !items().has(id)) throw new Fail(404, "unknown_item", "That hat isn't in the shop.");
        if (giftTo != null && !giftTo.matches("[A-Za-z0-9_]{3,16}"))
            throw new Fail(400, "bad_name", "That isn't a Minecraft username.");
        if (giftTo == null && owned(a).contains(id)) throw new Fail(409, "already_owned", "You already own this hat.");
        String order = hex();
        orders.put(order, new Order(a.uuid, id, giftTo));
        JsonObject r = new JsonObject();
        r.addProperty("checkoutUrl", base() + "/__mock/pay/" + order);
        return r;
    }

    private JsonObject lookup(JsonObject body) {
        JsonArray ids = body.has("uuids") && body.get("uuids").isJsonArray()
                ? body.getAsJsonArray("uuids") : new JsonArray();
        if (ids.size() > 100) throw new Fail(400, "too_many", "At most 100 players per lookup.");
        JsonObject players = new JsonObject();
        for (JsonElement e : ids) {
            Account a = accounts.get(e.getAsString());
            if (a == null || a.equipped == null) continue;
            JsonObject p = new JsonObject();
            p.add("hat", item(a.equipped, true));
            players.add(a.uuid, p);
        }
        JsonObject r = new JsonObject();
        r.add("players", players);
        return r;
    }

    private JsonObject shop(String uuid) {
        Account a = uuid != null ? accounts.get(uuid) : null;
        List<String> owned = a != null ? owned(a) : List.of();
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        JsonObject r = new JsonObject();
        r.addProperty("day", now.toLocalDate().toString());
        long midnight = now.toLocalDate().plusDays(1).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        r.addProperty("secondsLeft", midnight - now.toEpochSecond());
        JsonArray sections = new JsonArray();
        for (JsonElement se : catalog.getAsJsonArray("sections")) {
            JsonObject s = se.getAsJsonObject(), out = new JsonObject();
            out.add("id", s.get("id"));
            out.add("title", s.get("title"));
            JsonArray items = new JsonArray();
            for (JsonElement id : s.getAsJsonArray("items")) {
                items.add(item(id.getAsString(), owned.contains(id.getAsString())));
            }
            out.add("items", items);
            sections.add(out);
        }
        r.add("sections", sections);
        return r;
    }

    private JsonObject me(Account a) {
        JsonObject r = new JsonObject(), eq = new JsonObject();
        r.addProperty("uuid", a.uuid);
        r.addProperty("name", a.name);
        eq.addProperty("hat", a.equipped);
        r.add("equipped", eq);
        JsonArray owned = new JsonArray();
        for (String id : owned(a)) owned.add(item(id, true));
        r.add("owned", owned);
        return r;
    }

    /** The hats an account owns: its own paid orders and the paid gifts to its name. */
    private List<String> owned(Account a) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Order> e : orders.entrySet()) {
            Order o = e.getValue();
            boolean mine = o.giftTo == null ? o.buyer.equals(a.uuid) : o.giftTo.equalsIgnoreCase(a.name);
            if (paidOrders.contains(e.getKey()) && mine && !ids.contains(o.itemId)) ids.add(o.itemId);
        }
        return ids;
    }

    private JsonObject item(String id, boolean owned) {
        JsonObject c = items().getAsJsonObject(id), price = new JsonObject(), r = new JsonObject();
        r.addProperty("id", id);
        r.add("name", c.get("name"));
        r.add("description", c.get("description"));
        r.add("rarity", c.get("rarity"));
        price.add("display", c.get("price"));
        r.add("price", price);
        r.addProperty("version", 1);
        r.addProperty("model", base() + "/hats/" + id + ".json");
        r.addProperty("texture", base() + "/hats/" + id + ".png");
        r.addProperty("owned", owned);
        return r;
    }

    private JsonObject items() { return catalog.getAsJsonObject("items"); }

    private Account account(String auth) {
        String uuid = auth != null ? tokens.get(bearer(auth)) : null;
        if (uuid == null) throw new Fail(401, "unauthorized", "Your shop session ended. Sign in again.");
        return accounts.get(uuid);
    }

    private static String bearer(String auth) { return auth.startsWith("Bearer ") ? auth.substring(7) : auth; }

    private static String hex() { return UUID.randomUUID().toString().replace("-", ""); }

    private static JsonObject status(String s) {
        JsonObject r = new JsonObject();
        r.addProperty("status", s);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            JsonElement e = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "bad_request", "The request was not JSON.");
        }
    }

    private void file(HttpExchange ex, String name) throws IOException {
        InputStream in = name.matches("[a-z_]+\\.(json|png)")
                ? ShopService.class.getResourceAsStream("hats/" + name) : null;
        if (in == null) {
            send(ex, 404, status("not_found"));
            return;
        }
        try (in) {
            byte[] data = in.readAllBytes();
            ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/json");
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(data); }
        }
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }
}
