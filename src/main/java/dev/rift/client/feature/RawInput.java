/*
 * Gives the game whole-pixel mouse deltas gathered by a background poller. setEnabled starts at
 * most one thread, and only on Windows. That thread finds mice through jinput's raw input plugin,
 * sets available once at least one is found, and then adds every mouse's X/Y movement into
 * accX/accY about once a millisecond. Both threads touch the accumulators only under LOCK. If
 * setup fails, the thread clears its own reference before exiting, so a later setEnabled(true)
 * starts a fresh attempt.
 */
package dev.rift.client.feature;

import dev.rift.client.RiftClient;

import java.util.ArrayList;
import java.util.List;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

/**
 * Raw mouse input, read straight from the device through jinput's raw input
 * plugin instead of through the windowing system.
 *
 * Polling runs on a daemon thread that accumulates the deltas; the game takes
 * them with {@link #consume()}. If jinput is missing or raw input fails to
 * init, the feature reports inactive and Minecraft's normal mouse handling
 * keeps working untouched.
 */
public final class RawInput {

    /**
     * Guards accX and accY, which the polling thread adds to while the game thread drains or
     * clears them.
     */
    private static final Object LOCK = new Object();

    /**
     * Volatile because each flag is written on one thread and read on the other: enabled is read
     * by the poller, and available is read by callers of isActive.
     */
    private static volatile boolean enabled;
    private static volatile boolean available;
    /**
     * Non-null from the moment a thread is started until its setup gives up, which keeps
     * setEnabled from starting a second poller. Volatile, as the poller clears it.
     */
    private static volatile Thread thread;

    // Raw deltas accumulated since the game last asked; holds sub-pixel
    // remainders so slow movement isn't lost.
    private static double accX;
    private static double accY;

    private RawInput() {
    }

    public static void setEnabled(boolean on) {
        // enabled is set before the platform check, so on other systems it can be true while
        // isActive stays false, because available is never set there.
        enabled = on;
        if (on && thread == null) {
            if (!System.getProperty("os.name", "").toLowerCase().contains("win")) {
                RiftClient.LOG.info("Raw input is only supported on Windows");
                return;
            }
            thread = new Thread(RawInput::run, "Rift Raw Input");
            thread.setDaemon(true);
            thread.start();
        }
        // Clearing on every call, whether turning on or off, stops movement gathered before a
        // toggle from being applied after it.
        reset();
    }

    /** True while raw input is enabled and a raw mouse was found. */
    public static boolean isActive() {
        return enabled && available;
    }

    /** Drops anything accumulated. */
    public static void reset() {
        synchronized (LOCK) {
            accX = 0;
            accY = 0;
        }
    }

    /** Takes the accumulated whole-pixel deltas, keeping the remainder. */
    // index0 = dx, index1 = dy
    public static int[] consume() {
        synchronized (LOCK) {
            // The casts truncate toward zero, so the remainder keeps its sign. For example, 3.7
            // yields 3 and leaves 0.7, and -2.4 yields -2 and leaves -0.4.
            int dx = (int) accX;
            int dy = (int) accY;
            accX -= dx;
            accY -= dy;
            return new int[]{dx, dy};
        }
    }

    private static void run() {
        List<Controller> mice = new ArrayList<Controller>();
        try {
            // The plugin is loaded by name so that a missing class shows up as a Throwable in the
            // catch below.
            @SuppressWarnings("unchecked")
            Class<ControllerEnvironment> cls = (Class<ControllerEnvironment>) Class
                    .forName("net.java.games.input.RawInputEnvironmentPlugin");
            ControllerEnvironment env = cls.newInstance();
            if (!env.isSupported()) {
                RiftClient.LOG.warn("Raw input is not supported on this system");
                thread = null;
                return;
            }
            for (Controller c : env.getControllers()) {
                // Only controllers reporting the mouse type are kept; keyboards and other devices
                // are ignored.
                if (c.getType() == Controller.Type.MOUSE) {
                    mice.add(c);
                }
            }
        } catch (Throwable t) {
            // Catching Throwable rather than Exception also traps Errors raised while loading or
            // starting the plugin, and standard mouse handling carries on.
            RiftClient.LOG.warn("Raw input unavailable ({}); using standard mouse input", t.toString());
            thread = null;
            return;
        }
        if (mice.isEmpty()) {
            RiftClient.LOG.warn("Raw input found no mice; using standard mouse input");
            thread = null;
            return;
        }
        RiftClient.LOG.info("Raw input active ({} mouse device{})", mice.size(), mice.size() == 1 ? "" : "s");
        available = true;

        // The loop ends only on interrupt. Disabling just parks it in 100 ms sleeps, so
        // re-enabling resumes with the same mice and no new discovery.
        while (true) {
            if (!enabled) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            double dx = 0;
            double dy = 0;
            for (Controller c : mice) {
                // A device whose poll fails is skipped for this pass, while the others still
                // count.
                if (!c.poll()) {
                    continue;
                }
                Component x = c.getComponent(Component.Identifier.Axis.X);
                Component y = c.getComponent(Component.Identifier.Axis.Y);
                if (x != null) {
                    // Movement is summed across all mice, so two devices moving at once add
                    // together.
                    dx += x.getPollData();
                }
                if (y != null) {
                    dy += y.getPollData();
                }
            }
            // The lock is taken only when something moved, so idle passes never contend with
            // consume().
            if (dx != 0 || dy != 0) {
                synchronized (LOCK) {
                    accX += dx;
                    accY += dy;
                }
            }
            try {
                // About 1 ms between passes limits CPU use. Movement keeps building in the
                // accumulators until the game calls consume().
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
