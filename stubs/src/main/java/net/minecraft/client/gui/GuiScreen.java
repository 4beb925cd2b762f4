/* Stand-in for net.minecraft.client.gui.GuiScreen of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/** A screen: its size in scaled pixels, its buttons, and the game's handling of mouse and keys. */
public class GuiScreen extends Gui {
    /** The system clipboard's text. */
    private static String clipboard = "";

    protected Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;
    /** buttonList */
    protected List<GuiButton> field_146292_n = new ArrayList<>();
    /** fontRendererObj */
    protected FontRenderer field_146289_q;
    /** selectedButton: the button pressed and not yet released. */
    private GuiButton field_146290_a;

    /**
     * setWorldAndResolution: takes the game and the scaled size, rebuilds the buttons through
     * initGui, then posts InitGuiEvent.Post with the button list.
     */
    public void func_146280_a(Minecraft mc, int width, int height) {
        field_146297_k = mc;
        field_146289_q = mc.field_71466_p;
        field_146294_l = width;
        field_146295_m = height;
        field_146292_n.clear();
        func_73866_w_();
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Post(this, field_146292_n));
    }

    /** initGui. */
    public void func_73866_w_() {}

    /** drawScreen. */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {}

    /** onGuiClosed. */
    public void func_146281_b() {}

    /** doesGuiPauseGame. */
    public boolean func_73868_f() { return true; }

    /** handleInput: every queued mouse event, then every queued key event. */
    public void func_146269_k() throws IOException {
        while (Mouse.next()) func_146274_d();
        while (Keyboard.next()) func_146282_l();
    }

    /** handleMouseInput: a press or release of the current Mouse event, in scaled coordinates from the top. */
    public void func_146274_d() throws IOException {
        int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            func_73864_a(x, y, button);
        } else if (button != -1) {
            func_146286_b(x, y, button);
        }
    }

    /** handleKeyboardInput: a typed character or pressed key of the current Keyboard event, then the game's own keys. */
    public void func_146282_l() throws IOException {
        char c = Keyboard.getEventCharacter();
        if (Keyboard.getEventKey() == 0 && c >= ' ' || Keyboard.getEventKeyState()) func_73869_a(c, Keyboard.getEventKey());
        field_146297_k.func_152348_aa();
    }

    /** keyTyped: Escape closes the screen. */
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(null);
    }

    /**
     * mouseClicked: a left click on a button posts ActionPerformedEvent.Pre; unless it is
     * cancelled, the button becomes the selected one and actionPerformed runs.
     */
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) return;
        for (GuiButton b : new ArrayList<>(field_146292_n)) {
            if (!b.func_146116_c(field_146297_k, mouseX, mouseY)) continue;
            GuiScreenEvent.ActionPerformedEvent.Pre event = new GuiScreenEvent.ActionPerformedEvent.Pre(this, b, field_146292_n);
            if (MinecraftForge.EVENT_BUS.post(event)) break;
            field_146290_a = event.button;
            func_146284_a(event.button);
            break;
        }
    }

    /** mouseReleased. */
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (field_146290_a != null && state == 0) field_146290_a = null;
    }

    /** actionPerformed. */
    protected void func_146284_a(GuiButton button) throws IOException {}

    /** isCtrlKeyDown: Control, or Command on a Mac. */
    public static boolean func_146271_m() {
        return System.getProperty("os.name", "").toLowerCase().contains("mac")
                ? Keyboard.isKeyDown(Keyboard.KEY_LMETA) || Keyboard.isKeyDown(Keyboard.KEY_RMETA)
                : Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
    }

    /** isShiftKeyDown. */
    public static boolean func_146272_n() {
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
    }

    /** isAltKeyDown. */
    private static boolean isAltKeyDown() {
        return Keyboard.isKeyDown(Keyboard.KEY_LMENU) || Keyboard.isKeyDown(Keyboard.KEY_RMENU);
    }

    /** isKeyComboCtrlA. */
    public static boolean func_175278_g(int keyCode) {
        return keyCode == Keyboard.KEY_A && func_146271_m() && !func_146272_n() && !isAltKeyDown();
    }

    /** isKeyComboCtrlV. */
    public static boolean func_175279_e(int keyCode) {
        return keyCode == Keyboard.KEY_V && func_146271_m() && !func_146272_n() && !isAltKeyDown();
    }

    /** getClipboardString. */
    public static String func_146277_j() { return clipboard; }

    /** setClipboardString. */
    public static void func_146275_d(String text) {
        if (text != null && !text.isEmpty()) clipboard = text;
    }
}
