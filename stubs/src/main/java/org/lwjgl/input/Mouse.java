/* Stand-in for org.lwjgl.input.Mouse of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package org.lwjgl.input;

import java.util.ArrayDeque;

/**
 * The mouse as LWJGL 2 shows it: a queue of events read with {@link #next()}, the cursor
 * position (origin bottom-left), button states and the wheel. The start and the tests feed it
 * with {@link #pushEvent} and {@link #setCursorPosition}.
 */
public class Mouse {
    private static final class MouseEvent {
        final int button;
        final boolean down;
        final int dwheel;
        final int x;
        final int y;

        MouseEvent(int button, boolean down, int dwheel, int x, int y) {
            this.button = button;
            this.down = down;
            this.dwheel = dwheel;
            this.x = x;
            this.y = y;
        }
    }

    private static final ArrayDeque<MouseEvent> queue = new ArrayDeque<>();
    private static final boolean[] buttons = new boolean[16];
    private static MouseEvent current = new MouseEvent(-1, false, 0, 0, 0);
    private static int x;
    private static int y;
    private static int dwheel;
    private static int dx;
    private static int dy;

    /**
     * Queues an event (stand-in only): button -1 for a move or wheel event. The cursor moves to
     * x, y (adding to the motion), the button's state and the accumulated wheel change at once.
     */
    public static synchronized void pushEvent(int button, boolean pressed, int wheel, int x, int y) {
        queue.add(new MouseEvent(button, pressed, wheel, x, y));
        if (button >= 0 && button < buttons.length) buttons[button] = pressed;
        dwheel += wheel;
        dx += x - Mouse.x;
        dy += y - Mouse.y;
        Mouse.x = x;
        Mouse.y = y;
    }

    /** Moves the cursor without an event or motion. */
    public static synchronized void setCursorPosition(int x, int y) {
        Mouse.x = x;
        Mouse.y = y;
    }

    /** Moves to the next queued event; false when none is left. */
    public static synchronized boolean next() {
        MouseEvent e = queue.poll();
        if (e == null) return false;
        current = e;
        return true;
    }

    public static synchronized int getEventButton() { return current.button; }
    public static synchronized boolean getEventButtonState() { return current.down; }
    public static synchronized int getEventDWheel() { return current.dwheel; }
    public static synchronized int getEventX() { return current.x; }
    public static synchronized int getEventY() { return current.y; }
    public static synchronized int getX() { return x; }
    public static synchronized int getY() { return y; }

    public static synchronized boolean isButtonDown(int button) { return button >= 0 && button < buttons.length && buttons[button]; }

    /** The horizontal motion since the last call. */
    public static synchronized int getDX() {
        int d = dx;
        dx = 0;
        return d;
    }

    /** The vertical motion (up is positive) since the last call. */
    public static synchronized int getDY() {
        int d = dy;
        dy = 0;
        return d;
    }

    /** The wheel change since the last call. */
    public static synchronized int getDWheel() {
        int d = dwheel;
        dwheel = 0;
        return d;
    }
}
