/*
 * Tracks whether module or setting state changed since the last save, with a loading switch that
 * turns mark() into a no-op so applying a loaded config does not itself flag a change.
 */
package dev.rift.client.config;

/**
 * Change flag for config saves: a save only needs to run when someone has
 * called {@link #mark()} since the last {@link #clear()}.
 */
public final class Dirty {

    private static volatile boolean dirty;
    // While a config is being loaded, mutations are expected and must not
    // count as local changes.
    private static volatile boolean loading;

    private Dirty() {
    }

    /** Call from every place that mutates module/setting state. */
    public static void mark() {
        // Marks made while loading is on are dropped, not deferred: switching loading off
        // afterwards does not bring them back.
        if (!loading) dirty = true;
    }

    public static boolean isDirty() {
        return dirty;
    }

    public static void clear() {
        dirty = false;
    }

    /** Bracket config loading so it doesn't count as local change. */
    public static void loading(boolean on) {
        loading = on;
    }
}
