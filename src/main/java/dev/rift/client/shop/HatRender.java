/*
 * Renders a small spinning 3D player head, optionally wearing a hat, for menu previews. preview
 * fits the hat's bounds into a square box, sets up depth, blending and lighting, and then draws
 * the head through drawHead and cube before drawing the hat. drawHead binds whatever skin() picks.
 * That is the in-world player's skin, a skin fetched once in the background for the account, or a
 * default skin from the profile id. menuSkin and skinRequested persist across calls, so the
 * account lookup runs at most once per run.
 */
package dev.rift.client.shop;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public final class HatRender {

    /** The account's own skin, fetched once for use while no player is in the world. */
    private static volatile ResourceLocation menuSkin;
    /**
     * Set before the lookup thread starts and never cleared, so a failed lookup is not retried.
     */
    private static boolean skinRequested;

    private HatRender() {}

    /**
     * Draws a mini 3D head with the preview {@code hat} on it inside a box centred at
     * ({@code cx}, {@code cy}) sized {@code size} pixels, spinning by {@code spinDegrees}.
     */
    public static void preview(HatModel hat, float cx, float cy, float size,
                               float spinDegrees, float alpha) {
        // Bounds are read as {minX, minY, minZ, maxX, maxY, maxZ}. Without a hat, the head's own
        // cube (8 wide, y 24 to 32) is framed.
        float[] b = hat != null ? hat.bounds
                : new float[] { -4.0F, 24.0F, -4.0F, 4.0F, 32.0F, 4.0F };
        float midY = (b[1] + b[4]) / 2.0F;

        // Fit the widest horizontal reach of the bounds' corners, or the height if larger.
        float radius = 0.0F;
        // Spinning about the vertical axis sweeps the corner farthest from that axis, so radius is
        // the largest sqrt(x*x + z*z) over the four x/z corners.
        for (int i = 0; i < 2; i++) {
            float x = i == 0 ? b[0] : b[3];
            for (int k = 0; k < 2; k++) {
                float z = k == 0 ? b[2] : b[5];
                radius = Math.max(radius, (float) Math.sqrt(x * x + z * z));
            }
        }
        // For the default bounds, radius is sqrt(32) ≈ 5.66, so extent = max(11.31, 8 × 1.15 =
        // 9.2) = 11.31, and a 40-pixel box gives s ≈ 3.54. The floor of 10 stops tiny or empty
        // bounds from being blown up and avoids dividing by zero.
        float extent = Math.max(radius * 2.0F, (b[4] - b[1]) * 1.15F);
        float s = size / Math.max(10.0F, extent);

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(cx, cy, 200.0F);
        GlStateManager.func_179152_a(-s, -s, -s);
        GlStateManager.func_179114_b(-18.0F, 1.0F, 0.0F, 0.0F);
        GlStateManager.func_179114_b(spinDegrees, 0.0F, 1.0F, 0.0F);
        // The -midY offset (28 for the default bounds) puts the bounds' vertical centre on the box
        // centre, so the spin stays in place.
        GlStateManager.func_179109_b(0.0F, -midY, 0.0F);

        // Drawn on top of the menu: a clean depth slate beats fighting its geometry.
        boolean depthWas = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        GlStateManager.func_179126_j();
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179143_c(GL11.GL_LEQUAL);

        // Reset state the menu may have left: no culling, texturing and alpha testing on.
        GlStateManager.func_179129_p();
        GlStateManager.func_179098_w();
        GlStateManager.func_179091_B();
        GlStateManager.func_179141_d();
        GlStateManager.func_179092_a(GL11.GL_GREATER, 0.1F);
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);

        // GUI item lighting for the head and hat.
        RenderHelper.func_74520_c();

        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, alpha);
        drawHead();
        if (hat != null) {
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, alpha);
            hat.draw();
        }

        // Afterwards, colour returns to opaque white, and depth testing goes back to the state
        // recorded in depthWas, leaving an empty depth buffer for whatever draws next.
        RenderHelper.func_74518_a();
        GlStateManager.func_179101_C();
        GlStateManager.func_179089_o();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179121_F();
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        if (depthWas) GlStateManager.func_179126_j();
        else GlStateManager.func_179097_i();
    }

    // Skin texture UVs of the head, one entry per face in HatModel's face order.
    private static final float[][] HEAD_UV = {
            { 8, 8, 16, 16 }, { 24, 8, 32, 16 }, { 0, 8, 8, 16 },
            { 16, 8, 24, 16 }, { 16, 8, 8, 0 }, { 16, 0, 24, 8 }
    };

    /** Draws the account's own head - body plus hat layer. */
    private static void drawHead() {
        // The skin is bound before the batch starts. Both cubes share one batch, the second with
        // uOffset 32 for the hat layer, and it is drawn once.
        Minecraft.func_71410_x().func_110434_K().func_110577_a(skin());
        WorldRenderer wr = Tessellator.func_178181_a().func_178180_c();
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181710_j);
        cube(wr, -4.0F, 24.0F, -4.0F, 4.0F, 32.0F, 4.0F, 0.0F);
        cube(wr, -4.0F, 24.0F, -4.0F, 4.0F, 32.0F, 4.0F, 32.0F);
        Tessellator.func_178181_a().func_78381_a();
    }

    private static void cube(WorldRenderer wr, float x1, float y1, float z1, float x2, float y2,
                             float z2, float uOffset) {
        // The hat layer sits half a pixel out, so it never z-fights the head.
        float g = uOffset > 0.0F ? 0.5F : 0.0F;
        float[] lo = { x1 - g, y1 - g, z1 - g };
        float[] hi = { x2 + g, y2 + g, z2 + g };
        // Corner order that winds each face for the mirrored model space.
        int[] order = { 0, 3, 2, 1 };
        for (int f = 0; f < 6; f++) {
            float[] uv = HEAD_UV[f];
            // UVs are texel positions over a 64 by 64 skin, with the hat layer 32 texels to the
            // right. Face 0 maps u 8..16 to 0.125..0.25 on the head and u 40..48 to 0.625..0.75 on
            // the hat layer, with v 0.125..0.25 for both.
            float u1 = (uv[0] + uOffset) / 64.0F;
            float v1 = uv[1] / 64.0F;
            float u2 = (uv[2] + uOffset) / 64.0F;
            float v2 = uv[3] / 64.0F;
            // corners[k] pairs with FACE_CORNERS[f][k], so texture corners follow their face
            // corners whatever order is emitted. HEAD_UV entry 4 runs u from 16 down to 8 and v
            // from 8 down to 0, flipping that face's texture both ways.
            float[][] corners = { { u1, v1 }, { u2, v1 }, { u2, v2 }, { u1, v2 } };
            float[] n = HatModel.FACE_NORMALS[f];
            for (int k : order) {
                int c = HatModel.FACE_CORNERS[f][k];
                // Bits of the corner index pick each axis: bit 0 picks max x, bit 1 max y and bit
                // 2 max z, so 0 is the low corner and 7 the high one.
                wr.func_181662_b((c & 1) != 0 ? hi[0] : lo[0], (c & 2) != 0 ? hi[1] : lo[1],
                                (c & 4) != 0 ? hi[2] : lo[2])
                        .func_181673_a(corners[k][0], corners[k][1])
                        .func_181663_c(n[0], n[1], n[2]).func_181675_d();
            }
        }
    }

    /** The skin the preview head wears: the player's, the account's, or a default one. */
    private static ResourceLocation skin() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null) return mc.field_71439_g.func_110306_p();
        if (menuSkin != null) return menuSkin;
        GameProfile profile = mc.func_110432_I().func_148256_e();
        // Only version-4 ids get a lookup. Other or missing ids fall straight through to a default
        // skin.
        if (!skinRequested && profile.getId() != null && profile.getId().version() == 4) {
            skinRequested = true;
            // The profile fill runs off the calling thread. The texture lookup and the menuSkin
            // write happen in the runnable passed to mc.func_152344_a, and volatile makes that
            // write visible to later skin() calls.
            Thread t = new Thread(() -> {
                try {
                    GameProfile filled = mc.func_152347_ac()
                            .fillProfileProperties(profile, false);
                    mc.func_152344_a(() -> {
                        Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> textures =
                                mc.func_152342_ad().func_152788_a(filled);
                        MinecraftProfileTexture texture =
                                textures.get(MinecraftProfileTexture.Type.SKIN);
                        if (texture != null) {
                            menuSkin = mc.func_152342_ad().func_152792_a(texture,
                                    MinecraftProfileTexture.Type.SKIN);
                        }
                    });
                } catch (RuntimeException ignored) {
                    // Lookup failed: the default skin stays.
                }
            }, "Rift skin lookup");
            t.setDaemon(true);
            t.start();
        }
        // Until menuSkin arrives, this returns a default skin, picked from the id when there is
        // one.
        return profile.getId() != null ? DefaultPlayerSkin.func_177334_a(profile.getId())
                : DefaultPlayerSkin.func_177335_a();
    }
}
