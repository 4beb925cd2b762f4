/*
 * Switches the game window between a normal window and a borderless, non-resizable window that
 * covers the desktop resolution at 0,0. handleToggle, onSettingChanged and tick are the entry
 * points: each checks the shared active flag and the borderless setting before calling enter or
 * exit. enter stores the size and position to return to in static fields, and exit reads them
 * back. When the window was in Minecraft's own fullscreen, enter first clears that state through
 * setVanillaFullscreen and Display.setFullscreen.
 */
package dev.rift.client.feature;

import dev.rift.client.RiftClient;
import dev.rift.client.util.Reflect;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * Borderless fullscreen.
 *
 * <p>Instead of Minecraft's exclusive fullscreen, the game window becomes an
 * undecorated, non-resizable window at the desktop resolution placed at 0,0.
 * Leaving restores the previous window size and position.
 */
public final class BorderlessFullscreen {

    /** System property LWJGL reads to create the window without decorations. */
    private static final String UNDECORATED = "org.lwjgl.opengl.Window.undecorated";

    /**
     * Shared by all entry points; it is set only after enter succeeds and cleared by exit or by a
     * failed enter.
     */
    private static boolean active;
    /**
     * Fallback window size, used if exit runs before enter has stored a real size.
     */
    private static int prevW = 854;
    private static int prevH = 480;
    /** Where the window stood before entering borderless; -1 when unknown. */
    private static int prevX = -1, prevY = -1;

    private BorderlessFullscreen() {}

    public static boolean isActive() {
        return active;
    }

    /** Toggles borderless fullscreen. Returns {@code true} when the toggle was handled here. */
    public static boolean handleToggle() {
        // While active, a toggle always leaves borderless, whatever the setting says.
        if (active) {
            exit();
            return true;
        }
        // Returning false tells the caller that the toggle was not handled here.
        if (!RiftClient.settings().borderless.isOn()) return false;
        enter();
        return true;
    }

    /** Reaction to the settings toggle. */
    public static void onSettingChanged(boolean on) {
        Minecraft mc = Minecraft.func_71410_x();
        // Turning the setting on only enters borderless when mc.func_71372_G() is true; a plain
        // window stays as it is until the next toggle or tick.
        if (on && mc.func_71372_G()) enter();
        else if (!on && active) exit();
    }

    /** Switches to borderless when vanilla fullscreen is on while the setting is enabled. */
    public static void tick() {
        // Polled each tick, so a fullscreen switch made outside handleToggle is still turned into
        // borderless while the setting is on.
        if (active || !RiftClient.settings().borderless.isOn()) return;
        if (Minecraft.func_71410_x().func_71372_G()) enter();
    }

    // --- vanilla fullscreen flag -------------------------------------------

    private static Field fullscreenField;

    private static void setVanillaFullscreen(boolean value) {
        // The field is looked up once by either of two names and cached for later calls.
        if (fullscreenField == null)
            fullscreenField = Reflect.field(Minecraft.class, "fullscreen", "field_71431_Q");
        Reflect.set(fullscreenField, Minecraft.func_71410_x(), value);
    }

    // --- transitions -------------------------------------------------------

    private static void enter() {
        Minecraft mc = Minecraft.func_71410_x();
        try {
            DisplayMode desktop = Display.getDesktopDisplayMode();

            if (mc.func_71372_G()) {
                // Leaving exclusive fullscreen: the window to return to later
                // is 2/3 of the desktop size, centered.
                setVanillaFullscreen(false);
                Display.setFullscreen(false);
                // Example: a 1920×1080 desktop gives a 1280×720 return window. The max calls keep
                // it at least 854×480 on small desktops.
                prevW = Math.max(854, desktop.getWidth() * 2 / 3);
                prevH = Math.max(480, desktop.getHeight() * 2 / 3);
                prevX = -1; // centered on the desktop in exit()
                prevY = -1;
            } else {
                // Windowed: remember the current size and position.
                prevW = Display.getWidth();
                prevH = Display.getHeight();
                prevX = Display.getX();
                prevY = Display.getY();
            }

            // The property is set before the mode change that recreates the window.
            System.setProperty(UNDECORATED, "true");
            Display.setResizable(false);
            Display.setLocation(0, 0);
            Display.setDisplayMode(new DisplayMode(desktop.getWidth(), desktop.getHeight()));
            // The location is set again after the mode change so the window ends at 0,0 wherever
            // the change left it.
            Display.setLocation(0, 0);
            Display.setVSyncEnabled(mc.field_71474_y.field_74352_v);
            // Marked active before the resize callback below, so code reacting to the resize
            // already sees borderless as on.
            active = true;
            mc.field_71474_y.field_74353_u = true;
            mc.func_71370_a(desktop.getWidth(), desktop.getHeight());
            RiftClient.LOG.info("Borderless fullscreen {}x{}", desktop.getWidth(), desktop.getHeight());
        } catch (Exception e) {
            RiftClient.LOG.error("Could not enter borderless fullscreen", e);
            System.setProperty(UNDECORATED, "false");
            // If enter fails, the property is restored and the state reset so that exit is never
            // attempted.
            active = false;
        }
    }

    private static void exit() {
        Minecraft mc = Minecraft.func_71410_x();
        try {
            System.setProperty(UNDECORATED, "false");
            Display.setDisplayMode(new DisplayMode(prevW, prevH));
            Display.setResizable(true);
            // Any negative coordinate, not only -1, leads to centering; this also covers a window
            // that stood left of or above the desktop origin.
            if (prevX >= 0 && prevY >= 0) {
                // Back to where the window stood before.
                Display.setLocation(prevX, prevY);
            } else {
                // No previous position: center the window on the desktop.
                DisplayMode desktop = Display.getDesktopDisplayMode();
                // Example: a 1280×720 window on a 1920×1080 desktop is placed at 320,180.
                Display.setLocation((desktop.getWidth() - prevW) / 2, (desktop.getHeight() - prevH) / 2);
            }
            Display.setVSyncEnabled(mc.field_71474_y.field_74352_v);
            active = false;
            mc.field_71474_y.field_74353_u = false;
            mc.func_71370_a(prevW, prevH);
        } catch (Exception e) {
            RiftClient.LOG.error("Could not leave borderless fullscreen", e);
        }
    }
}
