/*
 * Base for screens drawn in a virtual coordinate space, separate from the game's GUI scale. Each
 * frame and each mouse event, updateScale refreshes vw/vh/uiScale and updateMouse converts raw
 * pixels into those units. The frame entry point is final: it draws an optional background layer
 * in GUI space, scales so one virtual unit has the same on-screen size, then calls render().
 * Closing is deferred: closeTo records a target and time, input is ignored during the fade, and
 * the frame method switches screens once the fade completes.
 */
package dev.rift.client.ui.screen;

import dev.rift.client.RiftClient;
import dev.rift.client.ui.render.Anim;
import dev.rift.client.ui.render.Render2D;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Base for every Rift-styled screen: handles the virtual-unit coordinate space
 * and forwards Forge input as floats. Subclasses draw via Render2D / Fonts.
 */
public abstract class RiftScreen extends GuiScreen {

    protected final GuiScreen parent;
    /**
     * vw, vh, mx and my are in virtual units, refreshed before every render and mouse callback.
     */
    protected float vw;
    protected float vh;
    protected float mx;
    protected float my;
    protected int uiScale = 2;
    /**
     * 0 until the first init; later inits keep the existing value.
     */
    private long openedAt;
    /** nano time when a close transition began, or -1. */
    private long closingAt = -1L;
    /** screen to actually switch to once the close transition finishes. */
    private GuiScreen closeTarget;

    protected RiftScreen(GuiScreen parent) {
        this.parent = parent;
    }

    /** true to render in Rift's virtual menu space instead of the game's GUI scale */
    protected boolean customScale() {
        return true;
    }

    /** initial open animation duration in seconds */
    protected float openSeconds() {
        return 0.28F;
    }

    @Override
    public void func_73866_w_() {
        Keyboard.enableRepeatEvents(true);
        // Guarding on 0 keeps a re-init, such as after a resize, from restarting the open
        // animation.
        if (openedAt == 0L) {
            openedAt = System.nanoTime();
        }
        updateScale();
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    private void updateScale() {
        // With a custom scale, uiScale and the virtual size come from Render2D; otherwise they
        // mirror the game's ScaledResolution.
        if (customScale()) {
            uiScale = Render2D.menuScale();
            float[] vs = Render2D.beginVirtual(uiScale);
            vw = vs[0];
            vh = vs[1];
        } else {
            ScaledResolution sr = Render2D.begin();
            uiScale = sr.func_78325_e();
            vw = (float) sr.func_78327_c();
            vh = (float) sr.func_78324_d();
        }
    }

    private void updateMouse(int rawX, int rawY) {
        mx = rawX / (float) uiScale;
        // Flips Y because raw LWJGL mouse Y counts from the bottom. Example: height 720, rawY 0,
        // scale 2 gives (720-0-1)/2 = 359.5.
        my = (float) (field_146297_k.field_71440_d - rawY - 1) / uiScale;
    }

    /** 0..1 open progress, eased; reduced toward 0 while a close transition runs. */
    protected float openProgress() {
        float p = Anim.easeOutCubic(Anim.progress(openedAt, openSeconds()));
        if (closingAt >= 0) {
            // Scales the open progress by the remaining close fraction, so a fully open screen
            // fades to 0 as the close completes.
            p *= 1.0F - Anim.easeOutCubic(Anim.progress(closingAt, CLOSE_SECONDS));
        }
        return p;
    }

    /** restart the open transition (e.g. when re-entering a screen). */
    protected void restartOpenAnimation() {
        openedAt = System.nanoTime();
    }

    /** time the current open animation began (nanos), for multi-phase intros. */
    protected long openedAtNanos() {
        return openedAt;
    }

    // duration of the close transition
    private static final float CLOSE_SECONDS = 0.16F;

    protected boolean isClosing() {
        return closingAt >= 0;
    }

    /** run {@code onClosing} then close with the transition. */
    protected void closeTo(GuiScreen target) {
        // Repeated calls during a close are ignored, so onClosing runs once and the first target
        // wins.
        if (closingAt >= 0) {
            return; // already closing
        }
        onClosing();
        // With animations disabled, the switch happens at once and closingAt stays -1.
        if (!Anim.enabled()) {
            field_146297_k.func_147108_a(target);
        } else {
            closeTarget = target;
            closingAt = System.nanoTime();
        }
    }

    /** close back to the parent screen. */
    protected void close() {
        closeTo(parent);
    }

    /** called when a close transition begins (override where needed). */
    protected void onClosing() {
    }

    @Override
    public final void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // close: once the fade-out finishes, switch to the real target screen.
        if (closingAt >= 0 && Anim.progress(closingAt, CLOSE_SECONDS) >= 1.0F) {
            // Switches screens and returns without drawing, so the final faded frame is never
            // drawn at progress 1. The close ends here, so the screen can be shown again later.
            closingAt = -1L;
            field_146297_k.func_147108_a(closeTarget);
            return;
        }
        ScaledResolution sr = Render2D.begin();
        try {
            // background layer in the game's GUI space, before the custom scale
            drawBackgroundLayer(partialTicks, (float) sr.func_78327_c(), (float) sr.func_78324_d());
            updateScale();
            updateMouse(Mouse.getX(), Mouse.getY());
            // one drawable unit is uiScale physical pixels; rebase it to this GUI
            // frame's scale so every screen draws at the same SCREEN size
            float k = (float) uiScale / sr.func_78325_e();
            GlStateManager.func_179094_E();
            // Skipping the scale call when k is 1 leaves the matrix untouched.
            if (k != 1.0F) {
                GlStateManager.func_179152_a(k, k, 1.0F);
            }
            render(partialTicks);
            GlStateManager.func_179121_F();
        } finally {
            // never leak render state into the next screen
            Render2D.setGlobalAlpha(1.0F);
            Render2D.setAdditive(false);
            Render2D.end2D();
        }
    }

    /** Optional layer drawn before scale compensation and the custom UI scale. */
    protected void drawBackgroundLayer(float partialTicks, float guiWidth, float guiHeight) {
    }

    /** draw the screen, in virtual units */
    protected abstract void render(float partialTicks);

    protected void mouseDown(float x, float y, int button) {
    }

    protected void mouseUp(float x, float y, int button) {
    }

    protected void scrolled(float x, float y, int direction) {
    }

    protected void keyDown(char c, int key) {
        if (key == Keyboard.KEY_ESCAPE) {
            close();
        }
    }

    @Override
    public void func_146274_d() throws IOException {
        // While closing, mouse input is dropped so a click cannot start a second action.
        if (closingAt >= 0) {
            return;
        }
        updateScale();
        updateMouse(Mouse.getEventX(), Mouse.getEventY());
        int button = Mouse.getEventButton();
        if (button >= 0) {
            if (Mouse.getEventButtonState()) {
                mouseDown(mx, my, button);
            } else {
                mouseUp(mx, my, button);
            }
        }
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            // Wheel deltas of any size become a single step of +1 or -1.
            scrolled(mx, my, wheel > 0 ? 1 : -1);
        }
    }

    @Override
    public void func_146282_l() throws IOException {
        if (closingAt >= 0) {
            return;
        }
        // Only key presses reach keyDown; releases are ignored.
        if (Keyboard.getEventKeyState()) {
            keyDown(Keyboard.getEventCharacter(), Keyboard.getEventKey());
        }
        // drain any queued presses of the menu key while this screen is open
        KeyBinding menu = RiftClient.keyMenu();
        if (menu != null) {
            // Empties the menu binding's pending presses so they do not fire after this screen
            // closes.
            while (menu.func_151468_f()) {
            }
        }
        field_146297_k.func_152348_aa();
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
