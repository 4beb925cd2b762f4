/*
 * Draws a keystrokes panel with W/A/S/D, optional mouse buttons with CPS, and an optional jump
 * bar. layout() sets the panel size from the toggles, and draw() must place its rows to match.
 * Each key keeps a smoothed press level in press[], which is advanced once per draw through
 * pressAmount(), and that level blends the background and text colours between released and
 * pressed.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.HudModule;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.ColorSetting;
import dev.rift.client.setting.NumberSetting;
import dev.rift.client.ui.render.Anim;
import dev.rift.client.ui.render.Render2D;
import dev.rift.client.util.ColorUtil;
import dev.rift.client.util.CpsTracker;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;

/** WASD + jump + mouse buttons with CPS and press animation. */
public class KeystrokesModule extends HudModule {

	private static final float KEY = 22.0f;
	private static final float GAP = 2.0f;

	private final BooleanSetting showMouse = add(new BooleanSetting("showMouse", "Mouse Buttons",
			"Show left and right mouse buttons.", true));
	private final BooleanSetting showCps = (BooleanSetting) add(new BooleanSetting("showCps", "CPS on Mouse Buttons",
			"Show clicks per second under LMB / RMB.", true)).visibleWhen(showMouse::isOn);
	private final BooleanSetting showSpace = add(new BooleanSetting("showSpace", "Space Bar",
			"Show the jump key.", true));
	private final ColorSetting keyColor = add(new ColorSetting("keyColor", "Key Background",
			"Background of released keys.", 0x8C0E0820));
	private final ColorSetting pressedColor = add(new ColorSetting("pressedColor", "Pressed Background",
			"Background of pressed keys.", 0xE6A855F7));
	private final ColorSetting textColor = add(new ColorSetting("textColor", "Key Text",
			"Text colour of released keys.", 0xFFFFFFFF));
	private final ColorSetting pressedTextColor = add(new ColorSetting("pressedTextColor", "Pressed Text",
			"Text colour of pressed keys.", 0xFFFFFFFF));
	private final BooleanSetting rounded = add(new BooleanSetting("rounded", "Rounded Keys",
			"Round the corners of each key.", true));
	private final BooleanSetting textShadow = add(new BooleanSetting("shadow", "Text Shadow",
			"Draw a shadow behind key labels.", false));
	private final NumberSetting fadeSpeed = add(new NumberSetting("fadeSpeed", "Fade Speed",
			"How quickly keys fade between pressed and released.", 18.0, 4.0, 40.0, 1.0));

	/**
	 * One Anim per key slot: 0 is W, 1–3 are A/S/D, 4–5 are LMB/RMB and 6 is the jump bar.
	 */
	private final Anim[] press = new Anim[7];

	public KeystrokesModule() {
		super("keystrokes", "Keystrokes", "Shows your movement keys (WASD), mouse buttons and jump as "
				+ "you press them.", "\u2328", Category.HUD, 0.99, 0.02);
		for (int i = 0; i < press.length; i++) {
			press[i] = new Anim(0.0f, 18.0f);
		}
	}

	@Override
	protected void layout(boolean preview) {
		// The width is 3·22 + 2·2 = 70. The height is 46 for the two key rows, plus 2 + 24 for the
		// mouse row with CPS or 2 + 22 without it, plus 14 for the jump bar (12 tall plus a 2
		// gap); with everything on it is 86.
		width = KEY * 3 + GAP * 2;
		float h = KEY * 2 + GAP;
		if (showMouse.isOn()) {
			h += GAP + (showCps.isOn() ? 24.0f : KEY);
		}
		if (showSpace.isOn()) {
			h += 14.0f;
		}
		height = h;
	}

	/** Smooth 0..1 press amount for key {@code i}. */
	private float pressAmount(int i, boolean down) {
		Anim a = press[i];
		float target = down ? 1.0f : 0.0f;
		// Exponential smoothing that depends on frame time: with speed 18 and a delta of 0.05, k =
		// 1 − e^−0.9 ≈ 0.59, so a fresh press reaches about 0.59 on the first frame.
		float k = 1.0f - (float) Math.exp(-fadeSpeed.floatValue() * Anim.delta());
		float v = a.get() + (target - a.get()) * k;
		// Snaps to the target once within 0.01, so the value settles exactly at 0 or 1 and does
		// not approach it forever.
		if (Math.abs(target - v) < 0.01f) {
			v = target;
		}
		a.snap(v);
		return v;
	}

	private void key(int idx, float x, float y, float w, float h, String label, String sub, boolean down) {
		float p = pressAmount(idx, down);
		// The argument to pressedColor.getColor grows by 0.08 per slot, from 0 for W to 0.4 for
		// RMB.
		int bg = ColorUtil.lerp(keyColor.getColor(), pressedColor.getColor(idx * 0.08f), p);
		if (rounded.isOn()) {
			Render2D.roundedRect(x, y, w, h, 3.0f, bg);
		} else {
			Render2D.rect(x, y, w, h, bg);
		}
		int tc = ColorUtil.lerp(textColor.getColor(), pressedTextColor.getColor(), p);
		FontRenderer fr = mc.field_71466_p;
		boolean shadow = textShadow.isOn();
		if (sub == null) {
			fr.func_175065_a(label, x + (w - fr.func_78256_a(label)) / 2.0f + 0.5f,
					y + (h - 8) / 2.0f + 0.5f, tc, shadow);
		} else {
			fr.func_175065_a(label, x + (w - fr.func_78256_a(label)) / 2.0f + 0.5f, y + 3.5f, tc, shadow);
			// The subtitle is drawn at half scale; its scaled width sw is used to centre it, and
			// the push/pop keeps the translate and scale from affecting later drawing.
			float s = 0.5f;
			float sw = fr.func_78256_a(sub) * s;
			GlStateManager.func_179094_E();
			GlStateManager.func_179109_b(x + (w - sw) / 2.0f, y + h - 7.5f, 0);
			GlStateManager.func_179152_a(s, s, 1.0f);
			fr.func_175065_a(sub, 0, 0, ColorUtil.withAlpha(tc, 200), shadow);
			GlStateManager.func_179121_F();
		}
	}

	private static String name(KeyBinding kb) {
		String n = GameSettings.func_74298_c(kb.func_151463_i());
		// Key names are cut to at most three characters so they fit in a 22-wide key.
		if (n.length() > 3) {
			n = n.substring(0, 3);
		}
		return n;
	}

	private static boolean down(KeyBinding kb) {
		return kb.func_151470_d();
	}

	@Override
	protected void draw(boolean preview) {
		GameSettings gs = mc.field_71474_y;
		float x0 = 0.0f;
		float y = 0.0f;

		// Row 1: W
		key(0, x0 + KEY + GAP, y, KEY, KEY, name(gs.field_74351_w), null, down(gs.field_74351_w));
		y += KEY + GAP;

		// Row 2: A S D
		key(1, x0, y, KEY, KEY, name(gs.field_74370_x), null, down(gs.field_74370_x));
		key(2, x0 + KEY + GAP, y, KEY, KEY, name(gs.field_74368_y), null, down(gs.field_74368_y));
		key(3, x0 + (KEY + GAP) * 2, y, KEY, KEY, name(gs.field_74366_z), null, down(gs.field_74366_z));
		y += KEY + GAP;

		// Mouse row
		if (showMouse.isOn()) {
			// Each mouse button gets half of the width left after the gap: (70 − 2)/2 = 34.
			float mw = (width - GAP) / 2.0f;
			float mh = showCps.isOn() ? 24.0f : KEY;
			String lc = showCps.isOn() ? CpsTracker.left() + " CPS" : null;
			String rc = showCps.isOn() ? CpsTracker.right() + " CPS" : null;
			key(4, x0, y, mw, mh, "LMB", lc, down(gs.field_74312_F));
			key(5, x0 + mw + GAP, y, mw, mh, "RMB", rc, down(gs.field_74313_G));
			y += mh + GAP;
		}

		// Jump bar
		if (showSpace.isOn()) {
			float p = pressAmount(6, down(gs.field_74314_A));
			// The jump bar uses a fixed 0.5 argument, unlike the per-index value used for the
			// other keys.
			int bg = ColorUtil.lerp(keyColor.getColor(), pressedColor.getColor(0.5f), p);
			if (rounded.isOn()) {
				Render2D.roundedRect(x0, y, width, 12.0f, 3.0f, bg);
			} else {
				Render2D.rect(x0, y, width, 12.0f, bg);
			}
			int tc = ColorUtil.lerp(textColor.getColor(), pressedTextColor.getColor(), p);
			// A 24×1 bar centred in the 12-tall jump key, drawn in the blended text colour.
			Render2D.rect(x0 + width / 2.0f - 12.0f, y + 5.5f, 24.0f, 1.0f, tc);
		}
	}
}
