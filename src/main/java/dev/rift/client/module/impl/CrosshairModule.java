/*
 * Replaces the regular crosshair with one drawn from this module's settings. onOverlayPre rules
 * out the cases where the regular crosshair should stay, cancels the event, snaps the screen
 * centre to the pixel grid and passes it to render. render picks the colour and blend mode and
 * calls shape once or twice, with the main pass drawn over a padded outline pass. shape builds the
 * chosen style out of rectangles and ring segments, using arms for Cross, T-Shape and X and quad
 * for each rectangle, and then adds the centre dot on top.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.Module;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.ColorSetting;
import dev.rift.client.setting.ModeSetting;
import dev.rift.client.setting.NumberSetting;
import dev.rift.client.util.ColorUtil;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.client.event.RenderGameOverlayEvent;

import org.lwjgl.opengl.GL11;

/** A fully customisable crosshair that can also stay visible in third person. */
public class CrosshairModule extends Module {

    /**
     * The chosen string drives the switch in shape. Any value other than Circle, X and Dot Only
     * falls to the default branch, where only T-Shape changes the result by dropping the upper
     * arm.
     */
    private final ModeSetting style = add(new ModeSetting("style", "Style", "Shape of the crosshair.",
            "Cross", "Cross", "T-Shape", "X", "Circle", "Dot Only"));
    private final ColorSetting color = add(new ColorSetting("color", "Color", "Crosshair colour.", 0xFFFFFFFF));
    private final BooleanSetting outline = add(new BooleanSetting("outline", "Outline", "Thin border so it's visible on any background.", true));
    /**
     * Drawn only in the non-inverted path, underneath the main colour, and never swapped out by
     * target highlighting.
     */
    private final ColorSetting outlineColor = (ColorSetting) add(new ColorSetting("outlineColor", "Outline Color", "Colour of the border.", 0xC0000000)).visibleWhen(outline::isOn);
    private final NumberSetting length = add(new NumberSetting("length", "Length", "Length of each line.", 4, 1, 12, 0.5));
    /**
     * Together with length, this also sets the circle's radius: a gap of 2 and a length of 4 give
     * a radius of 4.
     */
    private final NumberSetting gap = add(new NumberSetting("gap", "Gap", "Space between the centre and the lines.", 2, 0, 8, 0.5));
    private final NumberSetting thickness = add(new NumberSetting("thickness", "Thickness", "Line thickness.", 1, 0.5, 4, 0.5));
    private final BooleanSetting dot = add(new BooleanSetting("dot", "Center Dot", "Draw a dot in the middle.", false));
    /**
     * The visibility condition is the same one shape uses to decide whether to draw the dot.
     */
    private final NumberSetting dotSize = (NumberSetting) add(new NumberSetting("dotSize", "Dot Size", "Size of the centre dot.", 1, 0.5, 4, 0.5)).visibleWhen(() -> dot.isOn() || style.is("Dot Only"));
    private final BooleanSetting highlightTarget = add(new BooleanSetting("highlight", "Highlight Targets", "Change colour when aiming at a player or mob.", false));
    private final ColorSetting targetColor = (ColorSetting) add(new ColorSetting("targetColor", "Target Color", "Colour while aiming at an entity.", 0xFFF43F5E)).visibleWhen(highlightTarget::isOn);
    /**
     * When on, render ignores color, the outline and target highlighting, and draws plain white
     * with the inverting blend.
     */
    private final BooleanSetting invert = add(new BooleanSetting("invert", "Invert Colors", "Vanilla-style: inverts what's behind the crosshair.", false));
    private final BooleanSetting thirdPerson = add(new BooleanSetting("thirdPerson", "Show in Third Person", "Keep the crosshair visible in F5.", false));

    public CrosshairModule() {
        super("crosshair", "Crosshair", "Design your own crosshair. Overrides resource pack crosshairs.",
                "\u271b", Category.VISUAL);
    }

    @Override
    public void onOverlayPre(RenderGameOverlayEvent.Pre e) {
        // Only the crosshair element is handled. Every return before setCanceled leaves the event
        // uncancelled, so the regular crosshair still draws in each excluded case below.
        if (e.type != RenderGameOverlayEvent.ElementType.CROSSHAIRS || mc.field_71439_g == null) return;
        // leave the debug screen's own crosshair alone
        if (mc.field_71474_y.field_74330_P && !mc.field_71439_g.func_175140_cp() && !mc.field_71474_y.field_178879_v) return;
        if (mc.field_71442_b != null && mc.field_71442_b.func_78747_a()) return;
        // A non-zero mc.field_71474_y.field_74320_O skips drawing unless thirdPerson is on.
        if (mc.field_71474_y.field_74320_O != 0 && !thirdPerson.isOn()) return;
        // Cancelling stops the regular crosshair, so it happens only after every early return has
        // been passed and this module will draw its own.
        e.setCanceled(true);
        // snap the centre to the pixel grid so it sits dead centre on every display and GUI scale
        float perPixel = 1f / e.resolution.func_78325_e();
        // With a factor of 3 from e.resolution.func_78325_e, perPixel is 1/3. A half-width of
        // 213.4 becomes 640.2 units, rounds to 640 and maps back to 213.33, a point that lands on
        // a whole pixel.
        float cx = Math.round((float) (e.resolution.func_78327_c() / 2.0) / perPixel) * perPixel;
        float cy = Math.round((float) (e.resolution.func_78324_d() / 2.0) / perPixel) * perPixel;
        render(cx, cy);
    }

    private void render(float cx, float cy) {
        // The target colour applies only when highlighting is on and mc.field_71476_x is non-null
        // with type ENTITY. In every other case the plain colour is used.
        boolean onEntity = highlightTarget.isOn() && mc.field_71476_x != null
                && mc.field_71476_x.field_72313_a == MovingObjectPosition.MovingObjectType.ENTITY;
        int c = onEntity ? targetColor.getColor() : color.getColor();

        GlStateManager.func_179147_l();
        GlStateManager.func_179090_x();
        GlStateManager.func_179118_c();

        if (invert.isOn()) {
            // invert whatever is behind it so it always reads against the background
            GlStateManager.func_179120_a(GL11.GL_ONE_MINUS_DST_COLOR, GL11.GL_ONE_MINUS_SRC_COLOR, GL11.GL_ONE, GL11.GL_ZERO);
            shape(cx, cy, 0f, 0xFFFFFFFF);
        } else {
            GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
            if (outline.isOn()) {
                // The outline pass uses grow 0.5 and is drawn first. The main shape, drawn after
                // it, covers the inner part and leaves a half-unit rim visible.
                shape(cx, cy, 0.5f, outlineColor.getColor());
            }
            shape(cx, cy, 0f, c);
        }

        // Whichever branch ran, the blend function ends at the non-inverted values, so later
        // drawing does not inherit the inverting blend.
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179098_w();
        GlStateManager.func_179141_d();
        GlStateManager.func_179131_c(1, 1, 1, 1);
    }

    /** Draw the shape with its centre at (cx, cy). {@code grow} pads it (used for the outline). */
    private void shape(float cx, float cy, float grow, int c) {
        // Thickness, length and gap are read on every call, so the outline pass and the main pass
        // share the same values and grow alone pads each rectangle or ring.
        float t = thickness.floatValue();
        float len = length.floatValue();
        float g = gap.floatValue();
        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();
        int r = ColorUtil.red(c), gr = ColorUtil.green(c), b = ColorUtil.blue(c), a = ColorUtil.alpha(c);

        switch (style.get()) {
            case "Circle": {
                // With gap 2, length 4 and thickness 1, the radius is 4 and the ring spans 3.5 to
                // 4.5. The outline pass with grow 0.5 widens it to 3 to 5.
                float radius = g + len / 2f;
                wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
                int seg = 48;
                float inner = radius - t / 2f - grow, outer = radius + t / 2f + grow;
                // There are 48 segments of 7.5° each. Every segment adds one four-vertex band from
                // the inner radius to the outer radius between angles a0 and a1.
                for (int i = 0; i < seg; i++) {
                    double a0 = Math.PI * 2 * i / seg, a1 = Math.PI * 2 * (i + 1) / seg;
                    wr.func_181662_b(cx + Math.cos(a0) * inner, cy + Math.sin(a0) * inner, 0).func_181669_b(r, gr, b, a).func_181675_d();
                    wr.func_181662_b(cx + Math.cos(a1) * inner, cy + Math.sin(a1) * inner, 0).func_181669_b(r, gr, b, a).func_181675_d();
                    wr.func_181662_b(cx + Math.cos(a1) * outer, cy + Math.sin(a1) * outer, 0).func_181669_b(r, gr, b, a).func_181675_d();
                    wr.func_181662_b(cx + Math.cos(a0) * outer, cy + Math.sin(a0) * outer, 0).func_181669_b(r, gr, b, a).func_181675_d();
                }
                tess.func_78381_a();
                break;
            }
            case "X":
                // the full cross, rotated 45° around the centre
                GlStateManager.func_179094_E();
                // Translating to the centre and then rotating lets arms draw at the origin. The
                // draw call must run before the matrix is popped, while the rotation is still
                // applied.
                GlStateManager.func_179109_b(cx, cy, 0);
                GlStateManager.func_179114_b(45, 0, 0, 1);
                wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
                arms(wr, 0, 0, t, len, g, grow, true, r, gr, b, a);
                tess.func_78381_a();
                GlStateManager.func_179121_F();
                break;
            case "Dot Only":
                // handled by the dot below
                break;
            default: // Cross and T-Shape
                wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
                // Cross passes top as true. T-Shape passes false, so the upper arm is skipped.
                arms(wr, cx, cy, t, len, g, grow, !style.is("T-Shape"), r, gr, b, a);
                tess.func_78381_a();
                break;
        }

        // This runs after every style, so the dot sits on top of the arms. With Dot Only it is the
        // whole shape.
        if (dot.isOn() || style.is("Dot Only")) {
            float d = dotSize.floatValue() + grow;
            wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
            // With dotSize 1 and grow 0.5, d is 1.5 and the square is 2 wide, starting 1 left of
            // and 1 above the centre, so it stays centred. With grow 0 it is 1 wide, starting 0.5
            // off the centre.
            quad(wr, cx - d / 2 - grow / 2, cy - d / 2 - grow / 2, d + grow, d + grow, r, gr, b, a);
            tess.func_78381_a();
        }
    }

    /** The four arms (+ shape) of the crosshair, centred on (cx, cy). */
    private static void arms(WorldRenderer wr, float cx, float cy, float t, float len, float g,
                             float grow, boolean top, int r, int gr, int b, int a) {
        // With thickness 1, length 4, gap 2 and grow 0, ht is 0.5. The upper arm spans x from
        // cx-0.5 to cx+0.5 and y from cy-6 to cy-2, and the other three arms mirror it around the
        // centre. A positive grow pads every side of each arm by that amount.
        float ht = t / 2 + grow;
        // up (skipped on T-Shape)
        if (top) quad(wr, cx - ht, cy - g - len - grow, ht * 2, len + grow * 2, r, gr, b, a);
        // down
        quad(wr, cx - ht, cy + g - grow, ht * 2, len + grow * 2, r, gr, b, a);
        // left
        quad(wr, cx - g - len - grow, cy - ht, len + grow * 2, ht * 2, r, gr, b, a);
        // right
        quad(wr, cx + g - grow, cy - ht, len + grow * 2, ht * 2, r, gr, b, a);
    }

    /**
     * Appends the four corners of one rectangle, starting at the corner with the larger y. The
     * caller must begin the buffer before calling this and draw it afterwards.
     */
    private static void quad(WorldRenderer wr, float x, float y, float w, float h, int r, int g, int b, int a) {
        wr.func_181662_b(x, y + h, 0).func_181669_b(r, g, b, a).func_181675_d();
        wr.func_181662_b(x + w, y + h, 0).func_181669_b(r, g, b, a).func_181675_d();
        wr.func_181662_b(x + w, y, 0).func_181669_b(r, g, b, a).func_181675_d();
        wr.func_181662_b(x, y, 0).func_181669_b(r, g, b, a).func_181675_d();
    }

}
