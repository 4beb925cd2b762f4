/*
 * Exercises HostList's static functions on a permit list kept as a single text. parse normalises
 * the entries, and matches checks a server address against them. with and without each return a
 * new list text.
 */
package dev.rift.client.feature.worldtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

/** The world-tools permit list: parse, match, add and remove servers. */
class HostListTest {

    @Test
    void permitListMatchesHostsPortsSubdomainsAndCase() {
        // Entries may be split by ';', ',' or spaces, and empty ones are skipped. Case, ports and
        // a trailing dot are dropped, and the repeated mc.example.com comes out once.
        String list = " Mc.Example.com:25565; localhost,,[::1]:25565 mc.example.com.";
        assertEquals(List.of("mc.example.com", "localhost", "[::1]"), HostList.parse(list));
        // An entry covers itself and its subdomains at any port, but not a name that merely ends
        // in the same letters (xmc.) or one that only starts with the entry.
        assertTrue(HostList.matches(list, "LOBBY.mc.example.com:25566"));
        assertTrue(HostList.matches(list, "[::1]:1"));
        assertFalse(HostList.matches(list, "xmc.example.com"));
        assertFalse(HostList.matches(list, "mc.example.com.other.example"));
        // sub.localhost is refused, even though LOBBY.mc.example.com is accepted under
        // mc.example.com.
        assertFalse(HostList.matches(list, "sub.localhost"));
        assertFalse(HostList.matches(list, " "));
    }

    @Test
    void withAddsOnceAndWithoutDropsEveryCoveringEntry() {
        String list = HostList.with("mc.example.com", "Play.Other.net:25565");
        // with lowercases the new host, strips its port and joins entries with ", ". Adding a host
        // already present, trailing dot ignored, returns the list unchanged.
        assertEquals("mc.example.com, play.other.net", list);
        assertEquals(list, HostList.with(list, "play.other.net."));
        // without drops every entry that covers the given host, so removing a subdomain of
        // mc.example.com removes mc.example.com itself.
        assertEquals("play.other.net", HostList.without(list, "lobby.mc.example.com"));
    }
}
