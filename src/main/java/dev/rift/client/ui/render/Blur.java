/*
 * Blurs the world behind a screen with the game's post-processing blur shader
 * (shaders/post/blur.json) run over the main framebuffer, so that several callers in one frame
 * trigger it only once, keyed by Anim's frame clock. init() builds the ShaderGroup when the game
 * can run shaders; render() sizes its buffers to the window, runs it and binds the main
 * framebuffer again for the drawing that follows.
 */
package dev.rift.client.ui.render;

import dev.rift.client.RiftClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.shader.ShaderGroup;
import net.minecraft.util.ResourceLocation;

/**
 * Background blur using the game's own blur shader, applied at most once per frame.
 */
public final class Blur {

    /**
     * Stays null where the game can't run shaders or the shader failed to load, and render then
     * never blurs.
     */
    private static ShaderGroup group;
    /** Window size the group's buffers were made for; 0 until the first blur. */
    private static int width, height;
    private static long lastFrame = -1;

    private Blur() {}

    /** Loads the blur shader once the game's GL context is up. */
    public static void init() {
        if (!OpenGlHelper.func_148822_b()) return;
        Minecraft mc = Minecraft.func_71410_x();
        try {
            group = new ShaderGroup(mc.func_110434_K(), mc.func_110442_L(), mc.func_147110_a(),
                    new ResourceLocation("shaders/post/blur.json"));
        } catch (Exception e) {
            RiftClient.LOG.error("Could not load the blur shader", e);
        }
    }

    /**
     * Blurs everything drawn so far on the first call of a frame when radius is above zero.
     * Returns true only for the call that actually blurred. The strength is the shader's own.
     */
    public static boolean render(float radius) {
        long frame = Anim.frameTime();
        // Later calls in the same frame return false, as do calls while shaders are off (the
        // video settings can turn framebuffers off after init).
        if (group == null || radius <= 0 || frame == lastFrame || !OpenGlHelper.func_148822_b()) return false;
        lastFrame = frame;
        Minecraft mc = Minecraft.func_71410_x();
        if (width != mc.field_71443_c || height != mc.field_71440_d) {
            width = mc.field_71443_c;
            height = mc.field_71440_d;
            group.func_148026_a(width, height);
        }
        group.func_148018_a(0f);
        mc.func_147110_a().func_147610_a(true);
        return true;
    }
}
