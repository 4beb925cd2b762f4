package dev.rift.client;

import java.io.File;
import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * The stand-in game (854 x 480, GUI scale 1, so one screen unit is one pixel) with the mod started
 * and animations off, and a user's mouse and keys on the open screen.
 */
public final class TestGame {
    public static Minecraft mc;

    private TestGame() {}

    public static void start(File dir) {
        // Events and motion other tests queued and never read.
        while (Mouse.next() || Keyboard.next()) {
        }
        motion();
        mc = new Minecraft(dir, 854, 480);
        mc.field_71474_y.field_74335_Z = 1;
        RiftClient mod = new RiftClient();
        mod.preInit(new FMLPreInitializationEvent(new File(dir, "config")));
        mod.init(new FMLInitializationEvent());
        RiftClient.settings().animations.set(false);
    }

    /** Opens the screen as the game does and draws it once. */
    public static <T extends GuiScreen> T open(T screen) {
        mc.func_147108_a(screen);
        draw();
        return screen;
    }

    /** Draws the open screen once, with the cursor where the last mouse event left it. */
    public static void draw() {
        if (mc.field_71462_r != null) mc.field_71462_r.func_73863_a(0, 0, 0);
    }

    /** A mouse event at x, y from the top left: button -1 with a wheel change, or a button going down or up. */
    public static void mouse(int button, boolean down, int wheel, float x, float y) throws IOException {
        Mouse.pushEvent(button, down, wheel, Math.round(x), mc.field_71440_d - 1 - Math.round(y));
        Mouse.next();
        mc.field_71462_r.func_146274_d();
        motion();
    }

    /** Takes the mouse's motion and wheel change since the last call, as the game does each frame. */
    private static void motion() {
        Mouse.getDX();
        Mouse.getDY();
        Mouse.getDWheel();
    }

    /** The cursor moved to x, y, then a frame. */
    public static void move(float x, float y) throws IOException {
        mouse(-1, false, 0, x, y);
        draw();
    }

    /** The cursor moved to x, y, a button pressed and released there, then a frame. */
    public static void click(float x, float y, int button) throws IOException {
        move(x, y);
        mouse(button, true, 0, x, y);
        mouse(button, false, 0, x, y);
        draw();
    }

    public static void click(float x, float y) throws IOException {
        click(x, y, 0);
    }

    /** A key going down (with its typed character) or up. */
    public static void key(int key, char c, boolean down) throws IOException {
        Keyboard.pushEvent(key, c, down);
        Keyboard.next();
        mc.field_71462_r.func_146282_l();
    }

    /** A key pressed and released. */
    public static void key(int key, char c) throws IOException {
        key(key, c, true);
        key(key, c, false);
    }

    /** Types the text as character keys, then draws a frame. */
    public static void type(String text) throws IOException {
        for (char c : text.toCharArray()) key(Keyboard.KEY_NONE, c);
        draw();
    }
}
