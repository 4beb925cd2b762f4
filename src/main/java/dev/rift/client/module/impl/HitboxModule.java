/*
 * Draws wireframe boxes around entities in the 3D world pass, with an optional eye-height band and
 * a look-direction line. wanted() decides which entity kinds pass the toggles, and onRenderWorld()
 * loops over the world's entity list. For each entity it applies the visibility and distance
 * filters, builds its box, culls it against a frustum and shifts it to the interpolated render
 * position. GL state is changed once before the loop and restored in reverse order after it, so
 * every box shares the same line width, blending and depth settings.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.Module;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.ColorSetting;
import dev.rift.client.setting.NumberSetting;
import dev.rift.client.util.ColorUtil;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IProjectile;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;

import org.lwjgl.opengl.GL11;

/** Draws a configurable box around entities. */
public class HitboxModule extends Module {

	private final BooleanSetting players = add(new BooleanSetting("players", "Players",
			"Show hitboxes on players.", true));
	private final BooleanSetting mobs = add(new BooleanSetting("mobs", "Mobs",
			"Show hitboxes on animals and monsters.", false));
	private final BooleanSetting items = add(new BooleanSetting("items", "Dropped Items",
			"Show hitboxes on items and XP orbs.", false));
	private final BooleanSetting projectiles = add(new BooleanSetting("projectiles", "Projectiles",
			"Show hitboxes on arrows, snowballs and pearls.", false));
	private final BooleanSetting self = add(new BooleanSetting("self", "Your Own (F5)",
			"Show your own hitbox in third person.", false));

	private final ColorSetting color = add(new ColorSetting("color", "Box Color",
			"Colour of hitboxes.", 0xFFFFFFFF));
	private final ColorSetting targetColor = add(new ColorSetting("targetColor", "Target Color",
			"Colour of the hitbox you're aiming at.", 0xFFE040FB));
	private final NumberSetting lineWidth = add(new NumberSetting("lineWidth", "Line Width",
			"Thickness of the box lines.", 2.0, 1.0, 5.0, 0.5));
	private final BooleanSetting hitMargin = add(new BooleanSetting("hitMargin", "Include Hit Margin",
			"Expand the box by the 0.1 block margin your attacks actually check against.", false));
	private final BooleanSetting eyeLine = add(new BooleanSetting("eyeLine", "Eye Height Line",
			"Show the red eye-height line like F3+B.", true));
	private final ColorSetting eyeColor = (ColorSetting) add(new ColorSetting("eyeColor", "Eye Line Color",
			"Colour of the eye-height line.", 0xFFFF3B3B)).visibleWhen(eyeLine::isOn);
	private final BooleanSetting lookVector = add(new BooleanSetting("lookVector", "Look Direction",
			"Show where each player is looking (blue line).", false));
	private final ColorSetting lookColor = (ColorSetting) add(new ColorSetting("lookColor", "Look Line Color",
			"Colour of the look direction line.", 0xFF38A0FF)).visibleWhen(lookVector::isOn);
	private final NumberSetting maxDistance = add(new NumberSetting("maxDistance", "Max Distance",
			"Hide hitboxes further than this.", 64.0, 8.0, 128.0, 4.0)
			.format(v -> (int) Math.round(v) + " blocks"));

	public HitboxModule() {
		super("hitbox", "Hitboxes", "Draws a box around players (and optionally mobs, items and arrows) "
				+ "with custom colors.", "\u25a2", Category.PVP);
	}

	/**
	 * The order of the checks matters: an EntityPlayer is also an EntityLivingBase, so players
	 * must be tested first or they would follow the mobs toggle. Items and XP orbs share one
	 * toggle, and any other entity kind is never drawn.
	 */
	private boolean wanted(Entity e) {
		if (e instanceof EntityPlayer) {
			return players.isOn();
		}
		if (e instanceof EntityLivingBase) {
			return mobs.isOn();
		}
		if (e instanceof EntityItem || e instanceof EntityXPOrb) {
			return items.isOn();
		}
		if (e instanceof IProjectile) {
			return projectiles.isOn();
		}
		return false;
	}

	@Override
	public void onRenderWorld(float pt) {
		if (mc.field_71441_e == null || mc.func_175606_aa() == null) {
			return;
		}
		RenderManager rm = mc.func_175598_ae();
		Entity view = mc.func_175606_aa();

		Frustum frustum = new Frustum();
		frustum.func_78547_a(rm.field_78730_l, rm.field_78731_m, rm.field_78728_n);

		Entity target = (mc.field_71476_x != null
				&& mc.field_71476_x.field_72313_a == MovingObjectPosition.MovingObjectType.ENTITY)
				? mc.field_71476_x.field_72308_g : null;

		double maxSq = maxDistance.get().doubleValue() * maxDistance.get().doubleValue();

		// Each setup call here is matched by a call in the block after the loop, undone in reverse
		// order; the push at this line pairs with the final pop.
		GlStateManager.func_179094_E();
		GlStateManager.func_179090_x();
		GlStateManager.func_179140_f();
		GlStateManager.func_179147_l();
		GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
		GlStateManager.func_179132_a(false);
		GlStateManager.func_179129_p();
		GL11.glLineWidth(lineWidth.floatValue());

		// The view entity bypasses wanted(), so its own toggles are the only gate for it.
		for (Entity e : mc.field_71441_e.field_72996_f) {
			if (e == view) {
				// View entity: skipped entirely in first person, only its own hitbox on F5.
				if (mc.field_71474_y.field_74320_O == 0 || !self.isOn()) {
					continue;
				}
			} else if (!wanted(e)) {
				continue;
			}
			// Entities that fail the func_98034_c check against the player, or that lie beyond the
			// squared limit, are skipped before any box is built.
			if (e.func_98034_c(mc.field_71439_g) || e.func_70068_e(view) > maxSq) {
				continue;
			}
			AxisAlignedBB bb = e.func_174813_aQ();
			// Grows the box by func_70111_Y on every side, so each axis gets twice the margin in
			// total; for example, a margin of 0.1 makes a 0.6-wide box 0.8 wide.
			if (hitMargin.isOn()) {
				float m = e.func_70111_Y();
				bb = bb.func_72314_b(m, m, m);
			}
			if (!frustum.func_78546_a(bb)) {
				continue;
			}
			// Interpolates between the previous and the latest coordinate by the partial tick; for
			// example, 10 and 12 with pt 0.25 gives 10.5.
			double ix = e.field_70142_S + (e.field_70165_t - e.field_70142_S) * pt;
			double iy = e.field_70137_T + (e.field_70163_u - e.field_70137_T) * pt;
			double iz = e.field_70136_U + (e.field_70161_v - e.field_70136_U) * pt;
			// The box sits at the latest position, so it is moved by (interpolated − latest) and
			// then by the render manager's offset. With the numbers above, ox is 10.5 − 12 −
			// offset = −1.5 − offset.
			double ox = ix - e.field_70165_t - rm.field_78730_l;
			double oy = iy - e.field_70163_u - rm.field_78731_m;
			double oz = iz - e.field_70161_v - rm.field_78728_n;
			bb = bb.func_72317_d(ox, oy, oz);

			int c = (e == target) ? targetColor.getColor() : color.getColor();
			RenderGlobal.func_181563_a(bb, ColorUtil.red(c), ColorUtil.green(c),
					ColorUtil.blue(c), ColorUtil.alpha(c));

			if (e instanceof EntityLivingBase) {
				// ey is taken from the already shifted box, so it is in the same render space as
				// the box. With the margin on, minY is lowered by m, so adding m back keeps the
				// line at the same height.
				double ey = bb.field_72338_b + e.func_70047_e() + (hitMargin.isOn() ? e.func_70111_Y() : 0.0F);
				if (eyeLine.isOn()) {
					int ec = eyeColor.getColor();
					// A band 0.02 tall that spans the full width and depth of the box.
					AxisAlignedBB eye = new AxisAlignedBB(bb.field_72340_a, ey - 0.01, bb.field_72339_c,
							bb.field_72336_d, ey + 0.01, bb.field_72334_f);
					RenderGlobal.func_181563_a(eye, ColorUtil.red(ec), ColorUtil.green(ec),
							ColorUtil.blue(ec), ColorUtil.alpha(ec));
				}
				if (lookVector.isOn()) {
					Vec3 look = e.func_70676_i(pt);
					// The line starts at the interpolated x/z, made render-relative the same way
					// as the box, at eye height ey, and runs two units along the look vector.
					double cx = ix - rm.field_78730_l;
					double cz = iz - rm.field_78728_n;
					int lc = lookColor.getColor();
					Tessellator tess = Tessellator.func_178181_a();
					WorldRenderer wr = tess.func_178180_c();
					wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
					wr.func_181662_b(cx, ey, cz).func_181669_b(ColorUtil.red(lc), ColorUtil.green(lc),
							ColorUtil.blue(lc), ColorUtil.alpha(lc)).func_181675_d();
					wr.func_181662_b(cx + look.field_72450_a * 2.0, ey + look.field_72448_b * 2.0,
							cz + look.field_72449_c * 2.0)
							.func_181669_b(ColorUtil.red(lc), ColorUtil.green(lc), ColorUtil.blue(lc),
									ColorUtil.alpha(lc)).func_181675_d();
					tess.func_78381_a();
				}
			}
		}

		GL11.glLineWidth(1.0F);
		GlStateManager.func_179089_o();
		GlStateManager.func_179132_a(true);
		GlStateManager.func_179084_k();
		GlStateManager.func_179098_w();
		GlStateManager.func_179121_F();
	}
}
