/*
 * Records click times per mouse button in fixed 64-slot rings that overwrite the oldest entry, and
 * counts how many fall within the last second when queried.
 */
package dev.rift.client.util;

/**
 * Passive left/right click counter for the CPS HUD. Each button keeps a ring
 * of recent click times; left() and right() count clicks within the last second.
 */
public final class CpsTracker {
    private CpsTracker() {}

    private static final int CAPACITY = 64;
    private static final long[] LEFT = new long[CAPACITY];
    private static final long[] RIGHT = new long[CAPACITY];
    private static int leftHead, rightHead;

    public static void click(int button) {
        long now = System.currentTimeMillis();
        if (button == 0) { LEFT[leftHead] = now; leftHead = (leftHead + 1) % CAPACITY; }
        else if (button == 1) { RIGHT[rightHead] = now; rightHead = (rightHead + 1) % CAPACITY; }
    }

    public static int left() { return count(LEFT); }
    public static int right() { return count(RIGHT); }

    private static int count(long[] ring) {
        long cutoff = System.currentTimeMillis() - 1000L;
        int n = 0;
        // Every slot is scanned, so a count never exceeds 64; slots never written hold 0, which is
        // always older than the cutoff.
        for (long t : ring) if (t > cutoff) n++;
        return n;
    }
}
