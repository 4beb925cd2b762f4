/*
 * Draws worn armour, and optionally the held item, as icons with a durability or stack-count label
 * beside or below each one. layout() gathers the stacks, builds the matching labels and sizes the
 * box. The stacks are live from the player, or a worn sample set in preview when there is nothing
 * live. draw() reads the same lists and maxText, so layout must run first. Each icon is drawn with
 * the game's item renderer between a GL matrix push and pop, and depth testing is switched back
 * off afterwards if it was off before.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.HudModule;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.ColorSetting;
import dev.rift.client.setting.ModeSetting;
import dev.rift.client.ui.render.Render2D;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;

/** Shows the worn armor and held item with durability as text and/or bars. */
public class ArmorStatusModule extends HudModule {

    private final ModeSetting layoutMode;
    private final ModeSetting durabilityMode;
    private final BooleanSetting showHeld;
    private final BooleanSetting showEmpty;
    private final BooleanSetting dynamicColor;
    private final ColorSetting textColor;
    private final BooleanSetting showBars;
    private final BooleanSetting textShadow;
    private final BooleanSetting background;
    private final ColorSetting backgroundColor;

    /**
     * items and labels are parallel lists, so labels.get(i) is the text for items.get(i). items
     * holds null for an empty armour slot when Show Empty Slots is on.
     */
    private final List<ItemStack> items = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    /**
     * Pixel width of the widest label from the last layout; 0 means no item has text, which drops
     * the label row or column from the size.
     */
    private int maxText;

    /**
     * Indices 0 to 3 are the armour from top to bottom, and index 4 is the held item, which is how
     * layout reads them.
     */
    private final ItemStack[] sample = new ItemStack[5];

    public ArmorStatusModule() {
        super("armor", "Armor Status",
                "Shows your armor and held item with remaining durability.", "\u26E8", Category.HUD,
                0.995, 0.970);

        layoutMode = add(new ModeSetting("layout", "Layout", "Stack items vertically or in a row.",
                "Vertical", "Vertical", "Horizontal"));
        durabilityMode = add(new ModeSetting("durability", "Durability", "How durability is shown.",
                "Value", "Value", "Value / Max", "Percent", "Hidden"));
        showHeld = add(new BooleanSetting("held", "Show Held Item", "Also show the item in your hand.", true));
        showEmpty = add(new BooleanSetting("empty", "Show Empty Slots", "Keep a gap for armor slots you aren't wearing.", false));
        dynamicColor = add(new BooleanSetting("dynamicColor", "Color by Durability", "Green to red as items wear out.", true));
        textColor = (ColorSetting) add(new ColorSetting("textColor", "Text Color", "Colour of the durability text.", 0xFFFFFFFF))
                .visibleWhen(() -> !dynamicColor.isOn());
        showBars = add(new BooleanSetting("bars", "Durability Bars", "Show vanilla durability bars on items.", false));
        textShadow = add(new BooleanSetting("shadow", "Text Shadow", "Draw a drop shadow behind the text.", true));
        background = add(new BooleanSetting("background", "Background", "Draw a box behind the items.", false));
        backgroundColor = (ColorSetting) add(new ColorSetting("backgroundColor", "Background Color",
                "Colour and opacity of the box.", 0x8C0E0820)).visibleWhen(background::isOn);

        // A worn-out set so the preview shows the full colour range.
        sample[0] = damaged(new ItemStack(Items.field_151161_ac), 0.12f);
        sample[1] = damaged(new ItemStack(Items.field_151163_ad), 0.30f);
        sample[2] = damaged(new ItemStack(Items.field_151173_ae), 0.55f);
        sample[3] = damaged(new ItemStack(Items.field_151175_af), 0.85f);
        sample[4] = damaged(new ItemStack(Items.field_151048_u), 0.05f);
    }

    /**
     * Sets the damage to the worn fraction of the stack's maximum, truncated. A maximum of 200 at
     * 0.30 gives damage 60, leaving 140. The same stack is changed and returned.
     */
    private static ItemStack damaged(ItemStack s, float worn) {
        s.func_77964_b((int) (s.func_77958_k() * worn));
        return s;
    }

    @Override
    public boolean shouldRender() {
        // Renders when any of the four armour slots is filled, or when the held item is shown and
        // present.
        if (mc.field_71439_g == null) return false;
        for (int i = 0; i < 4; i++)
            if (mc.field_71439_g.field_71071_by.field_70460_b[i] != null) return true;
        return showHeld.isOn() && mc.field_71439_g.func_70694_bm() != null;
    }

    /**
     * Durability for damageable items, the inventory total for stacks above one, and an empty
     * string for a single non-damageable item or null.
     */
    private String label(ItemStack s) {
        if (s == null) return "";
        // Damageable items show the uses left: a maximum of 240 with damage 210 leaves 30, shown
        // as "30", "30/240" or Math.round(12.5) = "13%".
        if (s.func_77984_f()) {
            int max = s.func_77958_k();
            int left = max - s.func_77952_i();
            switch (durabilityMode.get()) {
                case "Hidden":     return "";
                case "Value / Max": return left + "/" + max;
                case "Percent":    return Math.round(left * 100f / max) + "%";
                default:           return String.valueOf(left);
            }
        }
        // Stackable items show their count in the inventory - so the whole stack, not this stack.
        return s.field_77994_a > 1 ? String.valueOf(countInInventory(s)) : "";
    }

    /** Total of an item across the whole inventory, so the HUD matches the inventory slot's count. */
    private int countInInventory(ItemStack held) {
        // Without a player there is no inventory to search, so the stack's own count is used.
        if (mc.field_71439_g == null) return held.field_77994_a;
        int n = 0;
        // Adds up every stack that passes both comparisons with the given stack: stacks of 16, 16
        // and 32 give 64.
        for (ItemStack s : mc.field_71439_g.field_71071_by.field_70462_a)
            if (s != null && s.func_77969_a(held) && ItemStack.func_77970_a(s, held)) n += s.field_77994_a;
        return n;
    }

    private int color(ItemStack s) {
        // Uses the fixed text colour unless dynamic colouring is on and the item has durability;
        // empty slots and stack counts always use it.
        if (!dynamicColor.isOn() || s == null || !s.func_77984_f()) return textColor.getColor();
        float remaining = 1f - (float) s.func_77952_i() / s.func_77958_k();
        // The fraction left picks one of four colours, from the first above 0.6 down to the last
        // at 0.15 or below; 0.45 left gives the second.
        return remaining > 0.6f ? 0xFF4ADE80 : remaining > 0.3f ? 0xFFFACC15
                : remaining > 0.15f ? 0xFFFB923C : 0xFFF87171;
    }

    @Override
    protected void layout(boolean preview) {
        items.clear();
        labels.clear();
        // live also needs shouldRender, so a preview with a player who wears and holds nothing
        // falls back to the sample set.
        boolean live = mc.field_71439_g != null && shouldRender();

        // Vanilla order has boots first in the array; render helmet first.
        for (int i = 3; i >= 0; i--) {
            // Counting i down from 3 with sample[3 - i] puts sample[0] in the top position, the
            // same place as armour index 3.
            ItemStack s = live ? mc.field_71439_g.field_71071_by.field_70460_b[i] : preview ? sample[3 - i] : null;
            // A null slot is kept only with Show Empty Slots, leaving a blank gap; a null held
            // item is never added.
            if (s != null || showEmpty.isOn()) items.add(s);
        }
        if (showHeld.isOn()) {
            ItemStack h = live ? mc.field_71439_g.func_70694_bm() : preview ? sample[4] : null;
            if (h != null) items.add(h);
        }

        FontRenderer fr = mc.field_71466_p;
        maxText = 0;
        for (ItemStack s : items) {
            String l = label(s);
            labels.add(l);
            maxText = Math.max(maxText, fr.func_78256_a(l));
        }

        // Sizes at least one cell even with no items, so the box never collapses to zero.
        int n = Math.max(1, items.size());
        float pad = background.isOn() ? 3 : 0;
        if (layoutMode.is("Horizontal")) {
            width = n * 18 + pad * 2;
            height = 16 + (maxText > 0 ? 10 : 0) + pad * 2;
            // Each horizontal cell is the widest label plus 4, but never under 18. Five items with
            // maxText 20 and a background give 5 × 24 + 6 = 126 wide and 16 + 10 + 6 = 32 tall.
            float cell = Math.max(18, maxText + 4);
            width = n * cell + pad * 2;
        } else {
            // Vertical rows are 17 apart with no gap after the last, so five items are 84 tall
            // before padding. Width is the 16-pixel icon, 3 pixels of space and the widest label.
            width = 16 + (maxText > 0 ? 3 + maxText : 0) + pad * 2;
            height = n * 17 - 1 + pad * 2;
        }
    }

    @Override
    protected void draw(boolean preview) {
        if (background.isOn())
            Render2D.roundedRect(0, 0, width, height, 3, backgroundColor.getColor());

        FontRenderer fr = mc.field_71466_p;
        boolean horizontal = layoutMode.is("Horizontal");
        // When onRightSide() is true, the vertical layout is mirrored: icons sit at the right edge
        // with labels to their left.
        boolean right = !horizontal && onRightSide();
        float pad = background.isOn() ? 3 : 0;
        // Computed the same way as in layout, so icons and labels land in the cells layout sized.
        float cell = Math.max(18, maxText + 4);

        // Remember the depth test state so it can be restored after each item is rendered.
        boolean depthWasOn = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);

        for (int i = 0; i < items.size(); i++) {
            ItemStack s = items.get(i);
            float ix, iy;
            if (horizontal) {
                ix = pad + i * cell + (cell - 16) / 2f;
                iy = pad;
            } else {
                ix = right ? width - pad - 16 : pad;
                iy = pad + i * 17;
            }

            if (s != null) {
                GlStateManager.func_179094_E();
                GlStateManager.func_179109_b(ix, iy, 0);
                RenderHelper.func_74520_c();
                GlStateManager.func_179126_j();
                mc.func_175599_af().func_180450_b(s, 0, 0);
                if (showBars.isOn()) mc.func_175599_af().func_180453_a(fr, s, 0, 0, "");
                RenderHelper.func_74518_a();
                // Depth testing is turned on for the item render and off again only if it was off
                // before this draw.
                if (!depthWasOn) GlStateManager.func_179097_i();
                GlStateManager.func_179121_F();
            }

            String l = labels.get(i);
            // Empty slots and items without text skip the label but keep their position.
            if (l.isEmpty()) continue;
            int c = color(s);
            if (horizontal) {
                // Horizontal labels are centred in their cell, 17 below the top of the icon.
                fr.func_175065_a(l, pad + i * cell + (cell - fr.func_78256_a(l)) / 2f, iy + 17,
                        c, textShadow.isOn());
            } else if (right) {
                // On the right side, the label ends 3 pixels left of the icon.
                fr.func_175065_a(l, ix - 3 - fr.func_78256_a(l), iy + 4.5f, c, textShadow.isOn());
            } else {
                fr.func_175065_a(l, ix + 19, iy + 4.5f, c, textShadow.isOn());
            }
        }

        GlStateManager.func_179141_d();
        // Leaves the GL colour at opaque white once all items are drawn.
        GlStateManager.func_179131_c(1, 1, 1, 1);
    }
}
