/*
 * Replaces the hurt-camera transform with one scaled by a 0–1 intensity setting. An outside caller
 * reaches it through the static INSTANCE; apply() first adds the death roll and then the scaled
 * shake, and it always reports true.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.Module;
import dev.rift.client.setting.NumberSetting;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.MathHelper;

/**
 * Disables the damage camera shake entirely, or scales how strong it is.
 */
public class HurtCamModule extends Module {

	/**
	 * Set by the constructor, so it holds the most recently constructed instance.
	 */
	public static HurtCamModule INSTANCE;

	private final NumberSetting intensity = add(new NumberSetting("intensity", "Shake Intensity",
			"0% removes the shake completely; 100% is vanilla.", 0.0, 0.0, 1.0, 0.05)
			.format(v -> Math.round(v * 100) + "%"));

	public HurtCamModule() {
		super("hurtcam", "Hurt Cam", "Disables the camera shake when you take damage. Optionally keep a "
				+ "little of it.", "\u2665", Category.PVP);
		INSTANCE = this;
	}

	/**
	 * Applies the death roll and the scaled hurt shake for the view entity; always returns {@code true}.
	 */
	public boolean apply(float partialTicks) {
		if (!(mc.func_175606_aa() instanceof EntityLivingBase)) {
			return true;
		}
		EntityLivingBase e = (EntityLivingBase) mc.func_175606_aa();
		float f = e.field_70737_aN - partialTicks;
		if (e.func_110143_aJ() <= 0.0F) {
			// death camera roll
			float death = e.field_70725_aQ + partialTicks;
			// Roll angle 40 − 8000/(death + 200): it is 0 at death = 0, 20 at death = 200, and
			// approaches 40.
			GlStateManager.func_179114_b(40.0F - 8000.0F / (death + 200.0F), 0.0F, 0.0F, 1.0F);
		}
		float k = intensity.floatValue();
		if (f < 0.0F || k <= 0.0F || e.field_70738_aO <= 0) {
			return true;
		}
		f = f / e.field_70738_aO;
		f = MathHelper.func_76126_a(f * f * f * f * (float) Math.PI);
		float yaw = e.field_70739_aP;
		// Rotating by −yaw, tilting, and then rotating back by yaw makes the tilt follow the
		// field_70739_aP direction; the tilt is capped at 14·k times f.
		GlStateManager.func_179114_b(-yaw, 0.0F, 1.0F, 0.0F);
		GlStateManager.func_179114_b(-f * 14.0F * k, 0.0F, 0.0F, 1.0F);
		GlStateManager.func_179114_b(yaw, 0.0F, 1.0F, 0.0F);
		return true;
	}
}
