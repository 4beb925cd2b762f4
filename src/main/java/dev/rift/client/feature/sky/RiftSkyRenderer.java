/*
 * Draws the sky each frame as a render handler. For dimensions that SkyManager.moduleSky accepts,
 * it layers a gradient dome or image cube, an optional additive nebula cube, three tiers of
 * twinkling stars and the sun and moon, all driven by settings on the CustomSkyModule. Other
 * dimensions get a vanilla-style sky: flat planes, a sunrise fan, the PackSkies layers, sun, moon
 * and a lazily built star list. render is the only entry point, and every helper assumes the GL
 * state it sets up. Helpers that change blending or color put back straight-alpha blending and
 * white before returning, and a finally block resets all state even if drawing throws. Star
 * display lists are built on first use and their ids are kept in fields, with -1 meaning not built
 * yet.
 */
package dev.rift.client.feature.sky;

import dev.rift.client.module.impl.CustomSkyModule;
import dev.rift.client.util.ColorUtil;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.GLAllocation;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.IRenderHandler;

import org.lwjgl.opengl.GL11;

/**
 * Renders the module sky: a subdivided gradient dome or an image cube, an
 * optional nebula overlay, stars and the sun / moon. Dimensions without the
 * module sky get the vanilla-style sky with the pack sky layers.
 */
public class RiftSkyRenderer extends IRenderHandler {

    private static final ResourceLocation SUN =
            new ResourceLocation("textures/environment/sun.png");
    private static final ResourceLocation MOON =
            new ResourceLocation("textures/environment/moon_phases.png");

    /**
     * Radius of the gradient dome; module-mode stars are placed at distance 44, just inside it.
     */
    private static final float RADIUS = 48f;   // dome radius
    /**
     * Scales the unit face frames from NebulaTextures.FACES into world units in faceVertex.
     */
    private static final float CUBE = 38f;     // nebula cube half-size

    // Dome elevation rings in degrees, denser around the horizon.
    private static final float[] ELEVATIONS = {
            -90f, -50f, -25f, -12f, -6f, -3f, -1f, 0f, 1.5f, 3.5f, 6f, 10f, 15f, 22f, 30f, 40f, 52f, 65f, 78f, 90f};
    /**
     * The sin/cos tables hold SLICES + 1 entries so the quad for slice s can read entry s + 1 for
     * its closing edge.
     */
    private static final int SLICES = 32; // azimuth divisions

    private final CustomSkyModule module;
    /**
     * Base id of three consecutive display lists, one per star tier, built by buildStars; -1 until
     * drawStars first needs them.
     */
    private int starLists = -1;
    /**
     * Single star list used only on the pack-sky path; -1 until the first frame with visible
     * stars.
     */
    private int vanillaStars = -1;

    /**
     * Cosine and sine of each slice boundary, filled once in the constructor so drawGradient does
     * no trigonometry per ring.
     */
    private final float[] sliceCos = new float[SLICES + 1];
    private final float[] sliceSin = new float[SLICES + 1];

    public RiftSkyRenderer(CustomSkyModule module) {
        this.module = module;
        // The loop includes s = SLICES, whose angle is 2π; that entry matches entry 0 up to float
        // rounding and closes the dome seam.
        for (int s = 0; s <= SLICES; s++) {
            double a = s * Math.PI * 2.0 / SLICES;
            this.sliceCos[s] = (float) Math.cos(a);
            this.sliceSin[s] = (float) Math.sin(a);
        }
    }

    /** Day curve: 1 at noon, 0 at midnight. */
    public static float dayFactor(WorldClient world, float partialTicks) {
        // The curve value is doubled and offset by 0.5 before clamping, so it sits at 1 or 0 for
        // wide stretches and only ramps in between; a curve value of 0 gives 0.5.
        float f = MathHelper.func_76134_b(world.func_72826_c(partialTicks) * (float) Math.PI * 2.0F) * 2.0F + 0.5F;
        return MathHelper.func_76131_a(f, 0.0F, 1.0F);
    }

    /** Global sky brightness factor applied to every hand-rendered sky color. */
    public float brightness(WorldClient world, float partialTicks) {
        // With dayNight on, the result runs from 0.18 at dayFactor 0 to 1.0 at dayFactor 1;
        // dayFactor 0.5 gives 0.18 + 0.41 = 0.59. With it off, 1.0 makes scale return every color
        // unchanged.
        return module.dayNight.isOn() ? 0.18F + 0.82F * dayFactor(world, partialTicks) : 1.0F;
    }

    @Override
    public void render(float partialTicks, WorldClient world, Minecraft mc) {
        // Dimensions without the module sky return early here, so none of the state set below
        // touches them.
        if (!SkyManager.moduleSky(world.field_73011_w)) {
            renderPackSky(partialTicks, world, mc);
            return;
        }

        float bright = brightness(world, partialTicks);
        // Spin in degrees is seconds of wall-clock time times the spin setting, wrapped by %: a
        // setting of 2 after 100 seconds gives 200°. It does not depend on world time, so the
        // image cube, nebula and stars turn at the same rate.
        float spin = (float) ((System.nanoTime() / 1.0e9 * module.spin.get().doubleValue()) % 360.0);

        // Every draw helper relies on the state set here. The finally block reverses each change,
        // so an exception in a helper cannot leave this state for the rest of world rendering.
        GlStateManager.func_179106_n();
        GlStateManager.func_179118_c();
        GlStateManager.func_179129_p();
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                GL11.GL_ONE, GL11.GL_ZERO);
        RenderHelper.func_74518_a();

        GlStateManager.func_179103_j(GL11.GL_SMOOTH);
        try {
            // The && means drawImage runs only for the Image style. When it finds no texture, it
            // returns false and the gradient is drawn instead. A nebula is only ever layered over
            // the gradient, never over an image.
            boolean image = module.style.is("Image") && drawImage(bright, spin);
            if (!image) {
                drawGradient(bright);
                if (module.style.is("Nebula")) {
                    drawNebula(bright, spin);
                }
            }
            // Stars and the sun and moon come after the background so they blend over it.
            if (module.stars.isOn()) {
                drawStars(world, partialTicks, spin);
            }
            if (module.sunMoon.isOn()) {
                drawSunAndMoon(world, partialTicks, mc);
            }
        } finally {
            // The same reset as in renderPackSky: straight-alpha blending, flat shading and white
            // color, plus restoring the other toggles changed above.
            GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                    GL11.GL_ONE, GL11.GL_ZERO);
            GlStateManager.func_179103_j(GL11.GL_FLAT);
            GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
            GlStateManager.func_179084_k();
            GlStateManager.func_179141_d();
            GlStateManager.func_179089_o();
            GlStateManager.func_179098_w();
            GlStateManager.func_179132_a(true);
            GlStateManager.func_179127_m();
        }
    }

    // ---------------------------------------------------------------- pack sky

    /**
     * Vanilla-style sky with the pack sky layers drawn between the base plane
     * and the sun / moon.
     */
    private void renderPackSky(float pt, WorldClient world, Minecraft mc) {
        // The world's sky color for the current view entity also tints the horizon skirt drawn at
        // the end.
        Entity view = mc.func_175606_aa();
        Vec3 sky = world.func_72833_a(view, pt);
        float r = (float) sky.field_72450_a;
        float g = (float) sky.field_72448_b;
        float b = (float) sky.field_72449_c;

        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();

        // Order of steps: base plane at height 16 in sky color, sunrise glow, pack layers, sun and
        // moon, stars, then the void and skirt planes below. Later steps blend over earlier ones.
        GlStateManager.func_179129_p();
        try {
            GlStateManager.func_179090_x();
            GlStateManager.func_179132_a(false);
            GlStateManager.func_179127_m();
            GlStateManager.func_179124_c(r, g, b);
            skyPlane(tess, wr, 16.0F);

            GlStateManager.func_179106_n();
            GlStateManager.func_179118_c();
            GlStateManager.func_179147_l();
            GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                    GL11.GL_ONE, GL11.GL_ZERO);
            RenderHelper.func_74518_a();

            drawSunriseGlow(world, pt, tess, wr);

            // One minus the rain strength; it fades the pack layers and the stars, so they vanish
            // when rain is at 1.
            float rain = 1.0f - world.func_72867_j(pt);
            GlStateManager.func_179098_w();
            GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO);
            GlStateManager.func_179131_c(1f, 1f, 1f, rain);

            // The pack layers share the -90° yaw that drawSunAndMoon uses, so they line up with
            // the sun's path. The push/pop keeps the rotation from leaking.
            GlStateManager.func_179094_E();
            GlStateManager.func_179114_b(-90f, 0f, 1f, 0f);
            PackSkies.renderLayers(world, pt);
            GlStateManager.func_179121_F();

            // drawSunAndMoon sets its own blending and puts back straight alpha and white color
            // before returning.
            drawSunAndMoon(world, pt, mc);

            // Star brightness from the world, scaled by rain; nothing is drawn at zero, and the
            // list is not built until it is first needed.
            float stars = world.func_72880_h(pt) * rain;
            if (stars > 0f) {
                // Built once from 1500 candidates at radius 100 with sizes 0.15 to 0.25. A minY of
                // -2 never rejects, since a normalized y is at least -1, but the corner rejection
                // means fewer than 1500 stars end up in the list.
                if (vanillaStars < 0) {
                    vanillaStars = GLAllocation.func_74526_a(1);
                    buildStarList(vanillaStars, 10842L, 1500, -2f, 100f, 0.15f, 0.1f);
                }
                GlStateManager.func_179090_x();
                GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO);
                GlStateManager.func_179131_c(stars, stars, stars, stars);
                GlStateManager.func_179094_E();
                GlStateManager.func_179114_b(-90f, 0f, 1f, 0f);
                // Turning by the celestial angle times 360 about X makes the stars wheel with the
                // sun and moon.
                GlStateManager.func_179114_b(world.func_72826_c(pt) * 360f, 1f, 0f, 0f);
                GL11.glCallList(vanillaStars);
                GlStateManager.func_179121_F();
            }

            GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
            GlStateManager.func_179084_k();
            GlStateManager.func_179141_d();
            GlStateManager.func_179127_m();

            // Void + horizon skirt.
            GlStateManager.func_179090_x();
            // eyeAboveHorizon is the eye height minus a height supplied by the world. When it is
            // negative, a black plane is drawn at y = -4 (-16 shifted up by 12).
            double eyeAboveHorizon = view.func_174824_e(pt).field_72448_b - world.func_72919_O();
            if (eyeAboveHorizon < 0.0D) {
                GlStateManager.func_179124_c(0.0f, 0.0f, 0.0f);
                GlStateManager.func_179094_E();
                GlStateManager.func_179109_b(0.0F, 12.0F, 0.0F);
                skyPlane(tess, wr, -16.0F);
                GlStateManager.func_179121_F();
            }
            // This dimension flag chooses a darkened, blue-biased skirt: sky (0.5, 0.5, 0.5)
            // becomes (0.14, 0.14, 0.4).
            if (world.field_73011_w.func_76561_g()) {
                GlStateManager.func_179124_c(r * 0.2f + 0.04f, g * 0.2f + 0.04f, b * 0.6f + 0.1f);
            } else {
                GlStateManager.func_179124_c(r, g, b);
            }

            GlStateManager.func_179094_E();
            // The shift of -(eyeAboveHorizon - 16) moves the plane at -16 to y = -eyeAboveHorizon.
            // For example, eyeAboveHorizon = 20 shifts it by -4, to -20.
            GlStateManager.func_179109_b(0.0F, -((float) (eyeAboveHorizon - 16.0D)), 0.0F);
            skyPlane(tess, wr, -16.0F);
            GlStateManager.func_179121_F();
        } finally {
            GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                    GL11.GL_ONE, GL11.GL_ZERO);
            GlStateManager.func_179103_j(GL11.GL_FLAT);
            GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
            GlStateManager.func_179084_k();
            GlStateManager.func_179141_d();
            GlStateManager.func_179089_o();
            GlStateManager.func_179098_w();
            GlStateManager.func_179132_a(true);
            GlStateManager.func_179127_m();
        }
    }

    /** Sky surface: a flat plane of quads at the given height. */
    private static void skyPlane(Tessellator tess, WorldRenderer wr, float y) {
        // A 12 by 12 grid of 64-unit cells spans -384 to 384 in x and z at height y. The vertices
        // carry position only, so the color comes from the current state color.
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181705_e);
        for (int k = -384; k < 384; k += 64) {
            for (int l = -384; l < 384; l += 64) {
                wr.func_181662_b(k, y, l).func_181675_d();
                wr.func_181662_b(k + 64, y, l).func_181675_d();
                wr.func_181662_b(k + 64, y, l + 64).func_181675_d();
                wr.func_181662_b(k, y, l + 64).func_181675_d();
            }
        }
        tess.func_78381_a();
    }

    /** Sunrise / sunset glow fan in front of the sun. */
    private static void drawSunriseGlow(WorldClient world, float pt,
                                        Tessellator tess, WorldRenderer wr) {
        // Null outside sunrise and sunset, in which case nothing is drawn. Otherwise c holds RGBA,
        // and c[3] acts as the glow strength.
        float[] c = world.field_73011_w.func_76560_a(world.func_72826_c(pt), pt);
        if (c == null) {
            return;
        }
        GlStateManager.func_179090_x();
        GlStateManager.func_179103_j(GL11.GL_SMOOTH);
        GlStateManager.func_179094_E();
        GlStateManager.func_179114_b(90.0F, 1.0F, 0.0F, 0.0F);
        // The fan is flipped 180° about Z depending on the sign of a world angle value, which
        // chooses the horizon it faces.
        GlStateManager.func_179114_b(MathHelper.func_76126_a(world.func_72929_e(pt)) < 0.0F ? 180.0F : 0.0F, 0.0F, 0.0F, 1.0F);
        GlStateManager.func_179114_b(90.0F, 0.0F, 0.0F, 1.0F);
        wr.func_181668_a(GL11.GL_TRIANGLE_FAN, DefaultVertexFormats.field_181706_f);
        // The center vertex has full color and alpha, while the 17 rim vertices (i = 0 to 16
        // closes the fan) have alpha 0, so the glow fades outward. The rim is pulled back by co *
        // 40 * c[3], so a stronger glow bends further.
        wr.func_181662_b(0.0D, 100.0D, 0.0D).func_181666_a(c[0], c[1], c[2], c[3]).func_181675_d();
        for (int i = 0; i <= 16; ++i) {
            float a = i * (float) Math.PI * 2.0F / 16.0F;
            float s = MathHelper.func_76126_a(a);
            float co = MathHelper.func_76134_b(a);
            wr.func_181662_b(s * 120.0F, co * 120.0F, -co * 40.0F * c[3])
                    .func_181666_a(c[0], c[1], c[2], 0.0F).func_181675_d();
        }
        tess.func_78381_a();
        GlStateManager.func_179121_F();
        GlStateManager.func_179103_j(GL11.GL_FLAT);
    }

    // ---------------------------------------------------------------- gradient

    /** Staged sky color for a direction with sin(elevation) = s. */
    private int skyColorAt(float s, int top, int horizon, int ground, float spread) {
        // Above the horizon, k is s / spread capped at 1, then eased. With spread 0.2 and s 0.1, k
        // = 0.5, which eases to 0.75, giving a color 75% of the way to top. Below the horizon, the
        // blend to ground is linear over s from 0 to -0.12, so s = -0.06 gives halfway.
        if (s >= 0f) {
            float k = Math.min(1f, s / spread);
            k = 1f - (1f - k) * (1f - k); // ease out of the horizon band
            return ColorUtil.lerp(horizon, top, k);
        }
        return ColorUtil.lerp(horizon, ground, Math.min(1f, -s / 0.12f));
    }

    private void drawGradient(float bright) {
        int top = module.skyColor.getColor();
        int horizon = module.horizonColor.getColor();
        int ground = module.groundColor.getColor();
        // A percent setting becomes a fraction of sin(elevation). For example, 20 gives 0.2, so
        // the top color is reached at about 11.5° elevation.
        float spread = (float) (module.horizonHeight.get().doubleValue() / 100.0);

        GlStateManager.func_179090_x();
        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);

        // Each pair of neighbouring elevations forms one ring band. Colors are computed only at
        // ring edges and interpolated across each quad by the smooth shading set in render, which
        // is why the rings crowd around 0°.
        for (int i = 0; i < ELEVATIONS.length - 1; i++) {
            double e0 = Math.toRadians(ELEVATIONS[i]);
            double e1 = Math.toRadians(ELEVATIONS[i + 1]);
            float s0 = (float) Math.sin(e0);
            float s1 = (float) Math.sin(e1);
            int c0 = scale(skyColorAt(s0, top, horizon, ground, spread), bright);
            int c1 = scale(skyColorAt(s1, top, horizon, ground, spread), bright);
            // Ring radius and height come from the elevation. At -90° and 90° the radius is 0, so
            // the outer bands close to a point at the poles.
            float r0 = RADIUS * (float) Math.cos(e0);
            float r1 = RADIUS * (float) Math.cos(e1);
            float y0 = RADIUS * s0;
            float y1 = RADIUS * s1;

            for (int s = 0; s < SLICES; s++) {
                // Vertex order is lower ring s, s + 1, then upper ring s + 1, s, giving one quad
                // per slice.
                vertex(wr, r0 * sliceCos[s], y0, r0 * sliceSin[s], c0);
                vertex(wr, r0 * sliceCos[s + 1], y0, r0 * sliceSin[s + 1], c0);
                vertex(wr, r1 * sliceCos[s + 1], y1, r1 * sliceSin[s + 1], c1);
                vertex(wr, r1 * sliceCos[s], y1, r1 * sliceSin[s], c1);
            }
        }

        tess.func_78381_a();
        GlStateManager.func_179098_w();
    }

    private static void vertex(WorldRenderer wr, float x, float y, float z, int c) {
        // Alpha is always 255; any darkening has already been applied to the channels by scale.
        wr.func_181662_b(x, y, z).func_181669_b(ColorUtil.red(c), ColorUtil.green(c), ColorUtil.blue(c), 255).func_181675_d();
    }

    /**
     * Each channel is multiplied by k and alpha is forced opaque; for example, red 200 at k 0.59
     * becomes 118. For k ≥ 1 the color is returned unchanged, including its own alpha.
     */
    private static int scale(int c, float k) {
        if (k >= 1f) {
            return c;
        }
        return 0xFF000000
                | ((int) (ColorUtil.red(c) * k) << 16)
                | ((int) (ColorUtil.green(c) * k) << 8)
                | (int) (ColorUtil.blue(c) * k);
    }

    // ----------------------------------------------------------------- nebula

    private void drawNebula(float bright, float spin) {
        // Indexed as tex[layer][face]; null means the textures are not available, and the nebula
        // is skipped.
        int[][] tex = NebulaTextures.textures();
        if (tex == null) {
            return;
        }
        // The strength percent times sky brightness becomes each layer's alpha; zero or less draws
        // nothing.
        float strength = (float) (module.nebulaStrength.get().doubleValue() / 100.0) * bright;
        if (strength <= 0f) {
            return;
        }
        int[] colors = {module.nebulaColor1.getColor(), module.nebulaColor2.getColor(0.5f)};

        GlStateManager.func_179098_w();
        // Additive blending makes each layer add color times alpha, so the two layers brighten the
        // gradient rather than covering it.
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO);

        GlStateManager.func_179094_E();
        GlStateManager.func_179114_b(spin, 0f, 1f, 0f); // rotating cube = drifting cloud layers

        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();
        for (int l = 0; l < 2; l++) {
            int c = colors[l];
            GlStateManager.func_179131_c(ColorUtil.red(c) / 255f, ColorUtil.green(c) / 255f,
                    ColorUtil.blue(c) / 255f, strength);
            for (int f = 0; f < 6; f++) {
                float[][] fr = NebulaTextures.FACES[f];
                // Each face binds its own texture, so every face is a separate draw that finishes
                // before the next bind.
                GlStateManager.func_179144_i(tex[l][f]);
                wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
                faceVertex(wr, fr, -1f, -1f);
                faceVertex(wr, fr, 1f, -1f);
                faceVertex(wr, fr, 1f, 1f);
                faceVertex(wr, fr, -1f, 1f);
                tess.func_78381_a();
            }
        }
        GlStateManager.func_179121_F();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                GL11.GL_ONE, GL11.GL_ZERO);
    }

    private static void faceVertex(WorldRenderer wr, float[][] fr, float u, float v) {
        // The position is fr[0] + u * fr[1] + v * fr[2], scaled by CUBE. u and v in [-1, 1] map to
        // texture coordinates in [0, 1]; for example, u = -1 gives 0 and u = 1 gives 1.
        float x = (fr[0][0] + u * fr[1][0] + v * fr[2][0]) * CUBE;
        float y = (fr[0][1] + u * fr[1][1] + v * fr[2][1]) * CUBE;
        float z = (fr[0][2] + u * fr[1][2] + v * fr[2][2]) * CUBE;
        wr.func_181662_b(x, y, z).func_181673_a((u + 1f) / 2f, (v + 1f) / 2f).func_181675_d();
    }

    // ----------------------------------------------------------------- image

    /** @return false when there is no image to show (caller falls back to the gradient). */
    private boolean drawImage(float bright, float spin) {
        // A negative id means no image, which makes render fall back to the gradient.
        int tex = SkyboxLibrary.texture(module.skyboxImage.get());
        if (tex < 0) {
            return false;
        }
        // The tint times brightness becomes the state color per channel, with alpha fixed at 1.
        int tint = module.imageTint.getColor();
        GlStateManager.func_179098_w();
        GlStateManager.func_179144_i(tex);
        GlStateManager.func_179131_c(ColorUtil.red(tint) / 255f * bright,
                ColorUtil.green(tint) / 255f * bright,
                ColorUtil.blue(tint) / 255f * bright, 1f);

        // Half-texel inset keeps neighbouring cells from bleeding into a face.
        float du = 0.5f / Math.max(1, SkyboxLibrary.textureWidth());
        // For example, a width of 3072 gives du ≈ 0.000163. Math.max keeps a reported size of 0
        // from dividing by zero.
        float dv = 0.5f / Math.max(1, SkyboxLibrary.textureHeight());
        GlStateManager.func_179094_E();
        GlStateManager.func_179114_b(spin, 0f, 1f, 0f);
        // Shrink the cube and turn it a quarter.
        GlStateManager.func_179152_a(0.42f, 0.42f, 0.42f);
        // Faces lie at ±100, so after the 0.42 scale the cube's half-size is 42.
        GlStateManager.func_179114_b(-90f, 0f, 1f, 0f);
        drawCube(du, dv);
        GlStateManager.func_179121_F();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        return true;
    }

    /**
     * Draws the six faces of a cube, each showing its cell of the 3x2 texture
     * layout.
     */
    static void drawCube(float du, float dv) {
        // Rotations accumulate: side 4 is drawn after the first two. Sides 1 and 0 each sit in
        // their own push/pop, while sides 5, 2 and 3 each add another 90° about Z. Moving a side
        // call changes which cell lands on which face.
        GlStateManager.func_179094_E();
        GlStateManager.func_179114_b(90.0F, 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179114_b(-90.0F, 0.0F, 0.0F, 1.0F);
        side(4, du, dv);
        GlStateManager.func_179094_E();
        GlStateManager.func_179114_b(90.0F, 1.0F, 0.0F, 0.0F);
        side(1, du, dv);
        GlStateManager.func_179121_F();
        GlStateManager.func_179094_E();
        GlStateManager.func_179114_b(-90.0F, 1.0F, 0.0F, 0.0F);
        side(0, du, dv);
        GlStateManager.func_179121_F();
        GlStateManager.func_179114_b(90.0F, 0.0F, 0.0F, 1.0F);
        side(5, du, dv);
        GlStateManager.func_179114_b(90.0F, 0.0F, 0.0F, 1.0F);
        side(2, du, dv);
        GlStateManager.func_179114_b(90.0F, 0.0F, 0.0F, 1.0F);
        side(3, du, dv);
        GlStateManager.func_179121_F();
    }

    private static void side(int side, float du, float dv) {
        // The cell comes from a 3-column, 2-row grid. Side 4 gives column 1, row 1, so tx = 1/3
        // and ty = 0.5.
        float tx = (side % 3) / 3f;
        float ty = (side / 3) / 2f;
        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
        // Every face is the y = -100 square spanning ±100; it maps one cell 1/3 wide and 0.5 tall,
        // shrunk by the insets.
        wr.func_181662_b(-100.0D, -100.0D, -100.0D).func_181673_a(tx + du, ty + dv).func_181675_d();
        wr.func_181662_b(-100.0D, -100.0D, 100.0D).func_181673_a(tx + du, ty + 0.5f - dv).func_181675_d();
        wr.func_181662_b(100.0D, -100.0D, 100.0D).func_181673_a(tx + 0.33333334f - du, ty + 0.5f - dv).func_181675_d();
        wr.func_181662_b(100.0D, -100.0D, -100.0D).func_181673_a(tx + 0.33333334f - du, ty + dv).func_181675_d();
        tess.func_78381_a();
    }

    // ------------------------------------------------------------------- stars

    private void buildStars() {
        // Three consecutive ids are reserved, one per tier; drawStars addresses them as starLists
        // + tier.
        starLists = GLAllocation.func_74526_a(3);
        // A fixed seed gives the same star field every time it is built.
        Random rand = new Random(10842L);
        float[][] stars = new float[1300][];
        // n only advances on accepted stars, so the array always ends up with exactly 1300
        // entries, however many candidates are drawn.
        for (int n = 0; n < stars.length; ) {
            float x = rand.nextFloat() * 2.0f - 1.0f;
            float y = rand.nextFloat() * 2.0f - 1.0f;
            float z = rand.nextFloat() * 2.0f - 1.0f;
            float l2 = x * x + y * y + z * z;
            if (l2 < 0.01f || l2 > 1.0f) {
                continue; // reject corners so the distribution is uniform on the sphere
            }
            float l = (float) Math.sqrt(l2);
            // Keeps directions whose normalized y is at least -0.05, slightly below the horizon.
            if (y / l < -0.05f) {
                continue; // skip stars below the horizon
            }
            float tierRoll = rand.nextFloat();
            // The roll picks tier 0 for 60%, tier 1 for 30% and tier 2 for 10%. Sizes run 0.05 to
            // 0.08, 0.075 to 0.11 and 0.11 to 0.17.
            int tier = tierRoll < 0.6f ? 0 : tierRoll < 0.9f ? 1 : 2;
            float size = tier == 0 ? 0.05f + rand.nextFloat() * 0.03f
                    : tier == 1 ? 0.075f + rand.nextFloat() * 0.035f
                    : 0.11f + rand.nextFloat() * 0.06f;
            // Each record holds unit direction, size, tier (stored as a float) and rotation angle.
            stars[n++] = new float[]{x / l, y / l, z / l, size, tier, rand.nextFloat() * (float) Math.PI * 2f};
        }

        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();
        float dist = 44f;
        for (int tier = 0; tier < 3; tier++) {
            // Each tier is compiled into its own list so drawStars can give it a separate alpha.
            GL11.glNewList(starLists + tier, GL11.GL_COMPILE);
            wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181705_e);
            for (float[] s : stars) {
                if ((int) s[4] == tier) {
                    emitStar(wr, s[0], s[1], s[2], s[3], s[5], dist);
                }
            }
            tess.func_78381_a();
            GL11.glEndList();
        }
    }

    /**
     * Builds a star display list: count random stars on a sphere of radius
     * dist, one quad each facing the center.
     */
    private static void buildStarList(int list, long seed, int count, float minY,
                                      float dist, float minSize, float sizeRange) {
        Random rand = new Random(seed);
        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();
        GL11.glNewList(list, GL11.GL_COMPILE);
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181705_e);
        // count is the number of attempts, not stars. Size and angle are drawn before rejection,
        // so each candidate always uses five random values.
        for (int i = 0; i < count; i++) {
            float x = rand.nextFloat() * 2.0f - 1.0f;
            float y = rand.nextFloat() * 2.0f - 1.0f;
            float z = rand.nextFloat() * 2.0f - 1.0f;
            float size = minSize + rand.nextFloat() * sizeRange;
            float angle = rand.nextFloat() * (float) Math.PI * 2f;
            float l2 = x * x + y * y + z * z;
            if (l2 < 0.01f || l2 > 1.0f) {
                continue;
            }
            float l = (float) Math.sqrt(l2);
            if (y / l < minY) {
                continue;
            }
            emitStar(wr, x / l, y / l, z / l, size, angle, dist);
        }
        tess.func_78381_a();
        GL11.glEndList();
    }

    private static void emitStar(WorldRenderer wr, float nx, float ny, float nz,
                                 float size, float angle, float dist) {
        float ax;
        float ay;
        float az;
        // The tangent a is (-nz, 0, nx) normalized. Its length is sqrt(nx² + nz²), which nears 0
        // when |ny| is near 1, so the X axis is used there instead.
        if (Math.abs(ny) > 0.99f) {
            ax = 1f; ay = 0f; az = 0f;
        } else {
            ax = -nz; ay = 0f; az = nx;
            float al = (float) Math.sqrt(ax * ax + az * az);
            ax /= al;
            az /= al;
        }
        // b = n × a completes an orthonormal basis around the star direction.
        float bx = ny * az - nz * ay;
        float by = nz * ax - nx * az;
        float bz = nx * ay - ny * ax;

        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // u and v are a and b turned by angle and scaled by size. The corners at center ± u ± v
        // make a square with side 2 * size facing the center.
        float ux = (ax * cos + bx * sin) * size;
        float uy = (ay * cos + by * sin) * size;
        float uz = (az * cos + bz * sin) * size;
        float vx = (bx * cos - ax * sin) * size;
        float vy = (by * cos - ay * sin) * size;
        float vz = (bz * cos - az * sin) * size;

        float cx = nx * dist;
        float cy = ny * dist;
        float cz = nz * dist;
        wr.func_181662_b(cx - ux - vx, cy - uy - vy, cz - uz - vz).func_181675_d();
        wr.func_181662_b(cx + ux - vx, cy + uy - vy, cz + uz - vz).func_181675_d();
        wr.func_181662_b(cx + ux + vx, cy + uy + vy, cz + uz + vz).func_181675_d();
        wr.func_181662_b(cx - ux + vx, cy - uy + vy, cz - uz + vz).func_181675_d();
    }

    /**
     * Per-tier alpha multipliers; the twinkle then varies them between 0.85 and 1.15 times.
     */
    private static final float[] TIER_BRIGHTNESS = {0.45f, 0.7f, 1.0f};

    private void drawStars(WorldClient world, float partialTicks, float spin) {
        if (starLists < 0) {
            buildStars();
        }
        // Star alpha is a percent. Day/night removes up to 85% (dayFactor 1 gives × 0.15), rain
        // scales it further, and anything at 0.01 or below is skipped.
        float alpha = (float) (module.starBrightness.get().doubleValue() / 100.0);
        if (module.dayNight.isOn()) {
            alpha *= 1f - 0.85f * dayFactor(world, partialTicks);
        }
        alpha *= 1f - world.func_72867_j(partialTicks);
        if (alpha <= 0.01f) {
            return;
        }

        int c = module.starColor.getColor();
        double time = System.nanoTime() / 1.0e9;
        GlStateManager.func_179090_x();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO);

        GlStateManager.func_179094_E();
        GlStateManager.func_179114_b(spin, 0f, 1f, 0f);
        for (int tier = 0; tier < 3; tier++) {
            // Each tier twinkles at its own rate so the field shimmers.
            float twinkle = 1f + 0.15f * (float) Math.sin(time * (1.3 + tier * 0.7) + tier * 2.1);
            // Capped at 1: alpha 1, tier 2 and twinkle 1.15 would give 1.15, which becomes 1.
            float a = Math.min(1f, alpha * TIER_BRIGHTNESS[tier] * twinkle);
            GlStateManager.func_179131_c(ColorUtil.red(c) / 255f, ColorUtil.green(c) / 255f,
                    ColorUtil.blue(c) / 255f, a);
            GL11.glCallList(starLists + tier);
        }
        GlStateManager.func_179121_F();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        GlStateManager.func_179098_w();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                GL11.GL_ONE, GL11.GL_ZERO);
    }

    // -------------------------------------------------------------- sun / moon

    private void drawSunAndMoon(WorldClient world, float partialTicks, Minecraft mc) {
        // Sun and moon fade with rain and are skipped entirely at full rain.
        float alpha = 1.0f - world.func_72867_j(partialTicks);
        if (alpha <= 0f) {
            return;
        }
        GlStateManager.func_179098_w();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179131_c(1f, 1f, 1f, alpha);

        GlStateManager.func_179094_E();
        GlStateManager.func_179114_b(-90.0F, 0.0F, 1.0F, 0.0F);
        // After a -90° yaw and the celestial angle times 360 about X, the sun quad sits at y =
        // +100 and the moon at y = -100, so they always stay opposite.
        GlStateManager.func_179114_b(world.func_72826_c(partialTicks) * 360.0F, 1.0F, 0.0F, 0.0F);

        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();
        // The sun is 30 half-size; the moon below uses 20.
        float s = 30.0F;

        mc.func_110434_K().func_110577_a(SUN);
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
        wr.func_181662_b(-s, 100.0D, -s).func_181673_a(0.0D, 0.0D).func_181675_d();
        wr.func_181662_b(s, 100.0D, -s).func_181673_a(1.0D, 0.0D).func_181675_d();
        wr.func_181662_b(s, 100.0D, s).func_181673_a(1.0D, 1.0D).func_181675_d();
        wr.func_181662_b(-s, 100.0D, s).func_181673_a(0.0D, 1.0D).func_181675_d();
        tess.func_78381_a();

        s = 20.0F;
        mc.func_110434_K().func_110577_a(MOON);
        // The phase picks a cell in a 4 by 2 texture grid. Phase 5 gives column 1, row 1, so u
        // runs 0.25 to 0.5 and v 0.5 to 1. The moon's u runs opposite to the sun's across the
        // quad.
        int phase = world.func_72853_d();
        int col = phase % 4;
        int row = phase / 4 % 2;
        float u0 = col / 4.0F;
        float v0 = row / 2.0F;
        float u1 = (col + 1) / 4.0F;
        float v1 = (row + 1) / 2.0F;
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g);
        wr.func_181662_b(-s, -100.0D, s).func_181673_a(u1, v1).func_181675_d();
        wr.func_181662_b(s, -100.0D, s).func_181673_a(u0, v1).func_181675_d();
        wr.func_181662_b(s, -100.0D, -s).func_181673_a(u0, v0).func_181675_d();
        wr.func_181662_b(-s, -100.0D, -s).func_181673_a(u1, v0).func_181675_d();
        tess.func_78381_a();
        GlStateManager.func_179121_F();

        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                GL11.GL_ONE, GL11.GL_ZERO);
    }
}
