/*
 * Normalises server addresses to bare lower-case hosts and maintains a text list of them separated
 * by commas, semicolons or whitespace. parse turns that text into a deduplicated host list,
 * matches tests an address against it, and with and without rebuild the text joined by ", ". Every
 * path goes through host and covers, so entries and addresses are always compared in the same
 * normalised form.
 */
package dev.rift.client.feature.worldtools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Interprets the list of servers world tools are permitted on.
 *
 * <p>Matching is by host rather than by the full address: the port and a
 * trailing dot are dropped and a label boundary is required, so
 * {@code mc.example.com} covers {@code lobby.mc.example.com} but never
 * {@code mc.example.com.other.example}.
 */
public final class HostList {

    private HostList() {
    }

    /** "example.com:25565" → "example.com". Lower-case, port and trailing dot dropped. */
    public static String host(String address) {
        if (address == null) {
            return "";
        }
        String h = address.trim().toLowerCase(Locale.ROOT);
        /* Strip a port, but spare an IPv6 literal's colons. */
        int colon = h.lastIndexOf(':');
        // "example.com:25565" has one colon and is cut; "[::1]:25565" has its last colon right
        // after ']' and becomes "[::1]"; a bare "::1" has several colons and no bracket, so it is
        // left whole.
        if (colon >= 0 && (h.indexOf(':') == colon || h.lastIndexOf(']') == colon - 1)) {
            h = h.substring(0, colon);
        }
        // A loop, so "example.com.." also ends as "example.com".
        while (h.endsWith(".")) {
            h = h.substring(0, h.length() - 1);
        }
        return h;
    }

    /** The hosts in a permit list, each normalised, blanks and duplicates gone. */
    public static List<String> parse(String list) {
        List<String> out = new ArrayList<>();
        if (list == null) {
            return out;
        }
        // A leading separator yields an empty first part, which the isEmpty check drops along with
        // blank results from host.
        for (String part : list.split("[,;\\s]+")) {
            String h = host(part);
            if (!h.isEmpty() && !out.contains(h)) {
                out.add(h);
            }
        }
        return out;
    }

    /**
     * Whether {@code address} is a server {@code list} permits.
     *
     * <p>A permitted host also covers its subdomains, provided the entry has a
     * dot after its first character.
     */
    public static boolean matches(String list, String address) {
        String h = host(address);
        if (h.isEmpty()) {
            return false;
        }
        for (String entry : parse(list)) {
            if (covers(entry, h)) {
                return true;
            }
        }
        return false;
    }

    private static boolean covers(String entry, String host) {
        if (host.equals(entry)) {
            return true;
        }
        // The dot must come after the first character, so "localhost" or ".com" match only
        // exactly; "mc.example.com" covers "lobby.mc.example.com" but not "xmc.example.com".
        return entry.indexOf('.') > 0 && host.endsWith("." + entry);
    }

    /** {@code list} with {@code address}'s host added, once. */
    public static String with(String list, String address) {
        List<String> hosts = parse(list);
        String h = host(address);
        if (!h.isEmpty() && !hosts.contains(h)) {
            hosts.add(h);
        }
        return String.join(", ", hosts);
    }

    /** {@code list} without any entry covering {@code address}'s host. */
    public static String without(String list, String address) {
        List<String> hosts = parse(list);
        String h = host(address);
        // Removes every entry covering the host, not just an equal one: dropping
        // "lobby.mc.example.com" also drops "mc.example.com".
        hosts.removeIf(entry -> covers(entry, h));
        return String.join(", ", hosts);
    }
}
