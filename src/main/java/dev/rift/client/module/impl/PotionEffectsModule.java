/*
 * Lists the player's active potion effects as rows, each with an icon, an optional name with its
 * level, and the time remaining. layout() fills the shared effects list, using sample rows when
 * previewing with none active. It sorts the list if asked and sizes the element from the widest
 * text. draw() walks that same list, so it shows whatever the last layout() left. Rows mirror
 * horizontally when the element sits on the right side.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.HudModule;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.ColorSetting;
import dev.rift.client.ui.render.Render2D;
import dev.rift.client.util.ColorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;

/**
 * Potion effects HUD. Shows each active effect with its icon, name and level
 * and the time remaining. Icons come from the inventory texture.
 */
public class PotionEffectsModule extends HudModule {
    private static final ResourceLocation INVENTORY =
            new ResourceLocation("textures/gui/container/inventory.png");
    /**
     * Height of one row in pixels, used both when sizing the element and when stepping y in
     * draw().
     */
    private static final int ROW = 22;

    private final BooleanSetting showIcons = add(new BooleanSetting("icons",
            "Show Icons", "Show the effect icon.", true));
    private final BooleanSetting showNames = add(new BooleanSetting("names",
            "Show Names", "Show the effect name and level.", true));
    private final BooleanSetting effectColors = (BooleanSetting) add(new BooleanSetting("effectColors",
            "Color Names by Effect", "Tint names with the potion colour.", false))
            .visibleWhen(showNames::isOn);
    private final ColorSetting nameColor = (ColorSetting) add(new ColorSetting("nameColor",
            "Name Color", "Colour of effect names.", 0xFFFFFFFF))
            .visibleWhen(() -> showNames.isOn() && !effectColors.isOn());
    private final ColorSetting durationColor = add(new ColorSetting("durationColor",
            "Duration Color", "Colour of the remaining time.", 0xFFB3A6D6));
    private final BooleanSetting blink = add(new BooleanSetting("blink",
            "Blink When Ending", "Blink during the last 10 seconds.", true));
    private final BooleanSetting sortByDuration = add(new BooleanSetting("sort",
            "Sort by Duration", "Longest effects first.", false));
    private final BooleanSetting textShadow = add(new BooleanSetting("shadow",
            "Text Shadow", "Draw a drop shadow behind the text.", true));
    private final BooleanSetting background = add(new BooleanSetting("background",
            "Background", "Draw a box behind the list.", true));
    private final ColorSetting backgroundColor = (ColorSetting) add(new ColorSetting("backgroundColor",
            "Background Color", "Colour and opacity of the box.", 0x8C0E0820))
            .visibleWhen(background::isOn);

    /**
     * Cleared and refilled by every layout() call, then read by draw().
     */
    private final List<PotionEffect> effects = new ArrayList<>();
    /**
     * Placeholder effects, used only in preview when the player has none active.
     */
    private final List<PotionEffect> sample = Arrays.asList(
            new PotionEffect(Potion.field_76424_c.field_76415_H, 1830, 1),
            new PotionEffect(Potion.field_76420_g.field_76415_H, 900, 0),
            new PotionEffect(Potion.field_76426_n.field_76415_H, 3600, 0));

    private int textW;

    public PotionEffectsModule() {
        super("potions", "Potion Effects",
                "Shows your active potion effects with level and time remaining.",
                "⚗", Category.HUD, 0.99, 0.5);
    }

    @Override
    public boolean shouldRender() {
        // Hidden with no player or no active effects; preview rows come from layout() instead.
        return mc.field_71439_g != null && !mc.field_71439_g.func_70651_bq().isEmpty();
    }

    private static String level(PotionEffect e) {
        int amp = e.func_76458_c();
        // Amplifier 0 adds no suffix. Amplifiers 1 to 9 use the translated key for amp + 1, so
        // amplifier 1 looks up enchantment.level.2. Amplifiers of 10 or more show the plain
        // number, so 10 gives " 11".
        if (amp <= 0) return "";
        if (amp < 10) return " " + I18n
                .func_135052_a("enchantment.level." + (amp + 1));
        return " " + (amp + 1);
    }

    private String name(PotionEffect e) {
        return I18n.func_135052_a(e.func_76453_d()) + level(e);
    }

    @Override
    protected void layout(boolean preview) {
        effects.clear();
        Collection<PotionEffect> active = mc.field_71439_g != null
                ? mc.field_71439_g.func_70651_bq() : null;
        if (active != null && !active.isEmpty()) effects.addAll(active);
        else if (preview) effects.addAll(sample);
        if (sortByDuration.isOn()) {
            // Descending by func_76459_b, so the effect with the most time left comes first.
            effects.sort((a, b) -> Integer.compare(b.func_76459_b(), a.func_76459_b()));
        }

        FontRenderer fr = mc.field_71466_p;
        textW = 0;
        for (PotionEffect e : effects) {
            int w = fr.func_78256_a(Potion.func_76389_a(e));
            if (showNames.isOn()) w = Math.max(w, fr.func_78256_a(name(e)));
            textW = Math.max(textW, w);
        }
        float icon = showIcons.isOn() ? 20 : 0;
        // The width adds a 20-pixel icon slot, the widest text, and padding of 8 with a background
        // or 2 without, with a minimum of 40. For example, 60-wide text with icons and a
        // background gives 88.
        width = Math.max(40f, icon + textW + (background.isOn() ? 8 : 2));
        // Each effect adds 22. For example, three effects with a background give 70, and an empty
        // list still keeps one row's height.
        height = Math.max(ROW, effects.size() * ROW + (background.isOn() ? 4 : 0));
    }

    @Override
    protected void draw(boolean preview) {
        if (background.isOn()) {
            Render2D.roundedRect(0, 0, width, height,
                    3, backgroundColor.getColor());
        }
        FontRenderer fr = mc.field_71466_p;
        boolean right = onRightSide();
        boolean shadow = textShadow.isOn();
        float pad = background.isOn() ? 4 : 1;
        float y = background.isOn() ? 2 : 0;

        for (PotionEffect e : effects) {
            // Effects whose id is outside Potion.field_76425_a, or maps to null, are skipped and
            // do not advance y.
            Potion potion = e.func_76456_a() >= 0 && e.func_76456_a() < Potion.field_76425_a.length
                    ? Potion.field_76425_a[e.func_76456_a()] : null;
            if (potion == null) continue;

            int alpha = 255;
            // Only effects where func_100011_g is false and func_76459_b is at most 200 blink; the
            // setting text calls this the last 10 seconds. The cosine swings alpha between 90 and
            // 255 with a period of about 942 ms (2π × 150).
            if (blink.isOn() && !e.func_100011_g() && e.func_76459_b() <= 200) {
                alpha = (int) (90 + 165 * (0.5 + 0.5 * Math.cos(System.currentTimeMillis() / 150.0)));
            }

            // horizontal positions depend on the side the element sits on
            float iconX = right ? width - pad - 18 : pad;
            // On the right side the icon sits at the right edge, and text ends 2 pixels left of
            // it, right-aligned by subtracting each string's width. On the left side, text starts
            // 20 pixels past the icon.
            float textX = showIcons.isOn() ? (right ? iconX - 2 : iconX + 20) : (right ? width - pad : pad);

            if (showIcons.isOn() && potion.func_76400_d()) {
                int idx = potion.func_76392_e();
                mc.func_110434_K().func_110577_a(INVENTORY);
                GlStateManager.func_179147_l();
                GlStateManager.func_179131_c(1, 1, 1, alpha / 255f);
                // Icons form an 8-wide grid of 18-pixel cells starting at v = 198. For example,
                // index 10 picks u = 36, v = 216.
                Gui.func_146110_a((int) iconX, (int) y + 2, (idx % 8) * 18, 198 + (idx / 8) * 18, 18, 18, 256, 256);
                GlStateManager.func_179131_c(1, 1, 1, 1);
            }

            String dur = Potion.func_76389_a(e);
            int dc = ColorUtil.withAlpha(durationColor.getColor(),
                    Math.max(10, alpha * ColorUtil.alpha(durationColor.getColor()) / 255));
            if (showNames.isOn()) {
                String n = name(e);
                int nc = effectColors.isOn() ? (potion.func_76401_j() | 0xFF000000) : nameColor.getColor();
                nc = ColorUtil.withAlpha(nc,
                        Math.max(10, alpha * ColorUtil.alpha(nc) / 255));
                fr.func_175065_a(n, right ? textX - fr.func_78256_a(n) : textX, y + 2, nc, shadow);
                fr.func_175065_a(dur, right ? textX - fr.func_78256_a(dur) : textX, y + 12, dc, shadow);
            } else {
                // Without names, the duration sits at y + 7 and so is centred in the row instead
                // of below a name.
                fr.func_175065_a(dur, right ? textX - fr.func_78256_a(dur) : textX, y + 7, dc, shadow);
            }
            y += ROW;
        }
        GlStateManager.func_179131_c(1, 1, 1, 1);
    }
}
