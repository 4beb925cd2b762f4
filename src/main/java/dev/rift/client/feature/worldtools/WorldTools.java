/*
 * Decides whether world tool modules may act in the current world and reports that decision in the
 * UI and in chat. allowed() caches the result of check per world object and permit-list string;
 * check defers to the pure mayUse, which defers to HostList. The self-test denial is applied on
 * top on every call. toggleServer rewrites the permit list in settings, which changes the list
 * string and so invalidates the cache on the next allowed() call; tick, status and buttonLabel all
 * read through allowed().
 */
package dev.rift.client.feature.worldtools;

import dev.rift.client.RiftClient;
import dev.rift.client.module.Module;
import dev.rift.client.module.WorldToolModule;
import dev.rift.client.selftest.SelfTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.util.ChatComponentText;

/**
 * The gate world tools check before they change anything: they work in
 * singleplayer, on LAN and on servers the user has explicitly allowed.
 */
public final class WorldTools {

    private static final Minecraft mc = Minecraft.func_71410_x();

    /**
     * The answer for the current world and permit list, kept until either
     * changes.
     */
    private static WorldClient checkedWorld;
    /**
     * Starts null, so list.equals(checkedList) is false on the first allowed() call and the answer
     * is computed then.
     */
    private static String checkedList;
    private static boolean allowed;

    /** The host the notice was last shown for, so it is said once per host. */
    private static String noticedHost;

    /**
     * Whether the self-test has switched the tools off ({@link #denyForSelfTest}).
     * Kept apart from the cached answer, which only follows the world and the list.
     */
    private static boolean denied;

    private WorldTools() {
    }

    /**
     * Whether tool modules may alter the world you are in: true in singleplayer,
     * on LAN, and on a server whose host is on the permit list, unless the
     * self-test has denied it.
     */
    public static boolean allowed() {
        WorldClient world = mc.field_71441_e;
        String list = RiftClient.settings().worldToolServers.get();
        // The world is compared by identity, so joining any new world object recomputes even on
        // the same server.
        if (world != checkedWorld || !list.equals(checkedList)) {
            checkedWorld = world;
            checkedList = list;
            // A null world is cached as not allowed without consulting check.
            allowed = world != null && check(list);
        }
        /* The self-test denial is read on every call. */
        return allowed && !denied;
    }

    /**
     * Switches the gate off ({@code true}) or back to its real answer. Only
     * honoured while the self-test is running.
     */
    public static void denyForSelfTest(boolean deny) {
        // Outside a running self-test this always clears the flag, even when deny is true.
        denied = deny && SelfTest.isActive();
    }

    private static boolean check(String list) {
        if (mc.func_71356_B()) {
            /* Singleplayer is always allowed. */
            return true;
        }
        ServerData server = mc.func_147104_D();
        // Neither singleplayer nor any server data: treated as not allowed.
        if (server == null) {
            return false;
        }
        // Singleplayer was already handled above, so false is passed; the LAN flag and address
        // come from the server entry.
        return mayUse(false, server.func_181041_d(), server.field_78845_b, list);
    }

    /**
     * The pure decision: singleplayer and LAN are allowed, any other server
     * only when its host is on the permit list.
     */
    public static boolean mayUse(boolean singleplayer, boolean lan, String address, String list) {
        if (singleplayer || lan) {
            return true;
        }
        return HostList.matches(list, address);
    }

    /** Whether the world is a real multiplayer server at all. LAN is not one. */
    public static boolean onServer() {
        ServerData server = mc.func_147104_D();
        // The server's flag that check passes as lan must be false, so LAN worlds do not count.
        return mc.field_71441_e != null
                && !mc.func_71356_B()
                && server != null
                && !server.func_181041_d();
    }

    /** The server host, or "singleplayer" where there isn't one. */
    public static String host() {
        ServerData server = mc.func_147104_D();
        // Also answers "singleplayer" when no server data exists; tick uses this value as its
        // once-per-host key.
        return mc.func_71356_B() || server == null ? "singleplayer" : HostList.host(server.field_78845_b);
    }

    /** The label of the button for the current server. */
    public static String buttonLabel() {
        return allowed() ? "Stop allowing" : "Allow";
    }

    /** Toggles this server's permission. */
    public static void toggleServer() {
        ServerData server = mc.func_147104_D();
        // Only real servers are toggled; singleplayer and LAN are allowed regardless of the list.
        if (!onServer() || server == null) {
            return;
        }
        String list = RiftClient.settings().worldToolServers.get();
        // Stopping removes every covering entry, parent domains included, while allowing adds just
        // this server's own host.
        RiftClient.settings().worldToolServers.set(allowed()
                ? HostList.without(list, server.field_78845_b)
                : HostList.with(list, server.field_78845_b));
    }

    /** The status lines for the current world. Never empty. */
    public static List<String> status() {
        if (mc.field_71441_e == null) {
            return Collections.singletonList(
                    "Works in singleplayer, on LAN and on servers you allow.");
        }
        if (allowed()) {
            return Collections.singletonList(onServer()
                    ? "Working: " + host() + " is on your allowed list."
                    : mc.func_71356_B()
                            ? "Working: you're in singleplayer."
                            : "Working: you're on a LAN world.");
        }
        if (onServer()) {
            return Arrays.asList(
                    "Off: " + host() + " isn't on your allowed list.",
                    "Tip: most servers ban these. Only allow ones whose rules permit them.");
        }
        return Collections.singletonList("Off: World Tools can't work here.");
    }

    /**
     * Called once a tick. When world tool modules are enabled somewhere they may
     * not act, it says so in chat, once per host.
     */
    public static void tick() {
        if (mc.field_71441_e == null) {
            // Forgetting the host on leaving a world makes the notice repeat on the next visit to
            // the same server.
            noticedHost = null;
            return;
        }
        // Nothing to say while field_71439_g is null or the tools are allowed here.
        if (mc.field_71439_g == null || allowed()) {
            return;
        }
        String host = host();
        if (host.equals(noticedHost)) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (Module m : RiftClient.modules().enabled()) {
            if (m instanceof WorldToolModule) {
                names.add(m.getName());
            }
        }
        // noticedHost is left unset, so enabling a world tool module later on this host still
        // produces the notice.
        if (names.isEmpty()) {
            return;
        }
        noticedHost = host;
        say("\u00a77" + String.join(", ", names)
                + (names.size() == 1 ? " is" : " are")
                + " off on this server. If its rules permit "
                + (names.size() == 1 ? "it" : "them")
                + ", allow the server in the mod's settings.");
    }

    /** Posts a chat line with the client's prefix. */
    public static void say(String message) {
        // The prefix colour codes are prepended here, so callers pass only the message text.
        mc.field_71456_v.func_146158_b()
                .func_146227_a(new ChatComponentText("\u00A7d[Rift] \u00A7r" + message));
    }
}
