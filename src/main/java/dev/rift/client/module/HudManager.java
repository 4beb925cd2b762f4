/*
 * Draws the enabled HUD elements each frame, either straight to the main framebuffer or, when
 * hudCache is on and OpenGlHelper.func_148822_b() passes, into an offscreen Framebuffer that is
 * then drawn as one textured quad. render picks the path; renderCached repaints the buffer only
 * when it is stale and otherwise reuses the previous image. A failure on the cached path turns
 * caching off for the rest of the session, rebinds the main framebuffer and falls back to direct
 * drawing.
 */
package dev.rift.client.module;

import dev.rift.client.RiftClient;
import dev.rift.client.ui.render.Render2D;
import dev.rift.client.ui.screen.HudEditorScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.shader.Framebuffer;

import org.lwjgl.opengl.GL11;

/**
 * Renders every enabled HUD element onto the in-game overlay and, when HUD
 * caching is on, composites the whole HUD through an offscreen
 * {@link Framebuffer} that is re-drawn on a resize, a change of the module list
 * or GUI scale, and otherwise once every 1/60 s.
 */
public final class HudManager {

    /**
     * Integer division gives 16,666,666 ns, about one repaint per sixtieth of a second.
     */
    private static final long CACHE_INTERVAL_NANOS = 1_000_000_000L / 60L;

    private final Minecraft mc = Minecraft.func_71410_x();
    /**
     * Owned by this manager: released when caching is turned off and created again on the next
     * cached frame.
     */
    private Framebuffer cache;
    private long lastCacheRender;
    /**
     * Compared by reference; ModuleManager.rebuildEnabled makes a new array on every call, so a
     * changed identity means the enabled set may have changed.
     */
    private HudModule[] lastModules;
    private int lastScale;
    /**
     * Once true it is never cleared here, so caching stays off for this HudManager.
     */
    private boolean cacheFailed;

    public void render(ScaledResolution sr, float partialTicks) {
        // Returns before Render2D.begin, so no GL state is touched on these frames.
        if (mc.field_71462_r instanceof HudEditorScreen || mc.field_71474_y.field_74319_N) {
            return;
        }
        if (mc.field_71474_y.field_74330_P && RiftClient.settings().hideHudInDebug.isOn()) {
            return;
        }
        // enabledHud returns the cached array, so no list is built per frame; an empty array exits
        // before any GL setup.
        HudModule[] hud = RiftClient.modules().enabledHud();
        if (hud.length == 0) {
            return;
        }
        Render2D.begin(sr);
        float w = (float) sr.func_78327_c();
        float h = (float) sr.func_78324_d();

        // When any condition fails, an existing cache is released through func_147608_a and its
        // reference dropped, so the next cached frame starts with a fresh buffer.
        boolean useCache = RiftClient.performance().hudCache.isOn()
                && !cacheFailed && OpenGlHelper.func_148822_b();
        if (!useCache) {
            if (cache != null) {
                cache.func_147608_a();
                cache = null;
            }
            drawAll(hud, w, h);
            return;
        }
        try {
            renderCached(hud, w, h, sr.func_78325_e());
        } catch (Throwable t) {
            cacheFailed = true;
            RiftClient.LOG.error("HUD caching failed, falling back to direct rendering", t);
            // The failure may have happened while the cache was bound, so the main framebuffer is
            // bound again before drawing directly.
            mc.func_147110_a().func_147610_a(true);
            drawAll(hud, w, h);
        }
    }

    private void drawAll(HudModule[] hud, float w, float h) {
        for (HudModule m : hud) {
            // Elements whose shouldRender is false are skipped for this frame but stay enabled.
            if (!m.shouldRender()) {
                continue;
            }
            try {
                m.render(w, h, false);
            } catch (Throwable t) {
                RiftClient.LOG.error("HUD element " + m.getName() + " failed and was disabled", t);
                // A failing element is disabled and the loop carries on, so one broken element
                // does not blank the rest of the HUD.
                m.setEnabled(false);
            }
        }
        // Colour is reset to opaque white after all elements, whatever they left set.
        GlStateManager.func_179131_c(1, 1, 1, 1);
        GlStateManager.func_179141_d();
    }

    private void renderCached(HudModule[] hud, float w, float h, int scale) {
        int dw = mc.field_71443_c;
        int dh = mc.field_71440_d;
        long now = System.nanoTime();
        // A null cache counts as a resize, so the first cached frame always repaints.
        boolean resized = cache == null
                || cache.field_147621_c != dw || cache.field_147618_d != dh;
        if (cache == null) {
            cache = new Framebuffer(dw, dh, true);
            cache.func_147604_a(0, 0, 0, 0);
        } else if (resized) {
            cache.func_147613_a(dw, dh);
        }

        // Repaint triggers are a resize, a new enabled array, a GUI scale change or the interval
        // passing; a frame 10 ms after the last repaint reuses the old image, one at 17 ms
        // repaints.
        boolean stale = resized || hud != lastModules || scale != lastScale
                || now - lastCacheRender >= CACHE_INTERVAL_NANOS;
        if (stale) {
            lastCacheRender = now;
            lastModules = hud;
            lastScale = scale;
            // The cache is cleared, bound and drawn into, then the main framebuffer is bound
            // again; without that rebind the quad below would be drawn into the cache itself.
            cache.func_147614_f();
            cache.func_147610_a(true);
            drawAll(hud, w, h);
            mc.func_147110_a().func_147610_a(true);
        }

        // The cached HUD is premultiplied, so composite it with ONE / ONE_MINUS_SRC_ALPHA.
        GlStateManager.func_179147_l();
        GlStateManager.func_179112_b(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GlStateManager.func_179118_c();
        GlStateManager.func_179098_w();
        GlStateManager.func_179131_c(1, 1, 1, 1);
        cache.func_147612_c();
        // Only the used fraction of the texture is sampled: u is field_147621_c over
        // field_147622_a, so 1920 over 2048 gives 0.9375, and v is worked out the same way.
        float u = (float) cache.field_147621_c / cache.field_147622_a;
        float v = (float) cache.field_147618_d / cache.field_147620_b;
        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
        // The bottom screen edge takes texture v 0 and the top edge takes v, flipping the image to
        // match OpenGL's bottom-up row order.
        wr.func_181662_b(0, h, 0).func_181673_a(0, 0).func_181675_d();
        wr.func_181662_b(w, h, 0).func_181673_a(u, 0).func_181675_d();
        wr.func_181662_b(w, 0, 0).func_181673_a(u, v).func_181675_d();
        wr.func_181662_b(0, 0, 0).func_181673_a(0, v).func_181675_d();
        tess.func_78381_a();
        cache.func_147606_d();
        // Restores a blend function and the alpha test for whatever is drawn after the HUD.
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179141_d();
    }
}
