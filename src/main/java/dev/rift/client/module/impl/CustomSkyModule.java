/*
 * Holds the settings for a custom sky and can tint the fog to match it. The constructor registers
 * the settings in groups, with visibility tied to the chosen style, and the RiftSkyRenderer built
 * from this module is exposed through renderer(). Enabling or disabling the module calls
 * SkyManager.update. When fog matching is on and SkyManager is attached, onFogColors replaces the
 * fog colour with the horizon colour, or the image's own, scaled by the renderer's brightness, a
 * weather factor and SkyManager's depth factor.
 */
package dev.rift.client.module.impl;

import dev.rift.client.feature.sky.RiftSkyRenderer;
import dev.rift.client.feature.sky.SkyManager;
import dev.rift.client.feature.sky.SkyboxLibrary;
import dev.rift.client.module.Category;
import dev.rift.client.module.Module;
import dev.rift.client.setting.ActionSetting;
import dev.rift.client.setting.BooleanSetting;
import dev.rift.client.setting.ColorSetting;
import dev.rift.client.setting.FileChoiceSetting;
import dev.rift.client.setting.InfoSetting;
import dev.rift.client.setting.ModeSetting;
import dev.rift.client.setting.NumberSetting;
import dev.rift.client.util.ColorUtil;
import dev.rift.client.util.Folders;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import net.minecraftforge.client.event.EntityViewRenderEvent;

/** Replaces the world sky with a custom one, and can match the fog to the horizon colour
 *  so terrain fades into the sky. */
public class CustomSkyModule extends Module {

    /**
     * These fields are public and final and are assigned once in the constructor, so any code
     * holding this module can read them, including the renderer built from it.
     */
    public final ModeSetting style;
    public final ColorSetting skyColor, horizonColor, groundColor;
    public final NumberSetting horizonHeight;
    public final ColorSetting nebulaColor1, nebulaColor2;
    public final NumberSetting nebulaStrength;
    public final FileChoiceSetting skyboxImage;
    public final ColorSetting imageTint;
    public final BooleanSetting stars;
    public final ColorSetting starColor;
    public final NumberSetting starBrightness;
    public final NumberSetting spin;
    public final BooleanSetting sunMoon, dayNight, matchFog;

    /**
     * Created during field initialisation, which runs before the constructor body. Every setting
     * field is therefore still null at the moment RiftSkyRenderer receives this module.
     */
    private final RiftSkyRenderer renderer = new RiftSkyRenderer(this);

    public CustomSkyModule() {
        super("customsky", "Custom Sky",
                "Your own sky: pick the colours, a glowing nebula or a skybox image.",
                "☁", Category.VISUAL);

        style = add(new ModeSetting("style", "Style",
                "Gradient: smooth colours. Nebula: glowing space clouds. Image: your own skybox picture.",
                "Nebula", "Gradient", "Nebula", "Image"));

        // The suppliers are evaluated each time visibility is checked, so switching style shows or
        // hides the groups immediately. Gradient and Nebula share the colour group.
        BooleanSupplier colours = () -> !style.is("Image");
        BooleanSupplier nebula = () -> style.is("Nebula");
        BooleanSupplier image = () -> style.is("Image");

        // ─ image skybox ─
        skyboxImage = (FileChoiceSetting) add(new FileChoiceSetting("skyboxImage", "Skybox Image",
                "A 3×2 OptiFine-style skybox image from the skyboxes folder.",
                "No images yet",
                SkyboxLibrary::names))
                .visibleWhen(image);
        add(new ActionSetting("skyboxFolder", "Skybox Folder",
                "Put skybox images here: one .png or .jpg split into 3 columns × 2 rows of square faces.",
                "Open Folder",
                () -> Folders.open(SkyboxLibrary.folder())).visibleWhen(image));
        // The lambda reads the current choice each time, so the status lines follow whichever
        // image is selected.
        add(new InfoSetting("skyboxStatus", "Skybox Status", "", () -> SkyboxLibrary.statusLines(skyboxImageName())).visibleWhen(image));
        imageTint = (ColorSetting) add(new ColorSetting("imageTint", "Image Tint",
                "Tints the skybox image. White keeps its colours.", 0xFFFFFFFF, false)).visibleWhen(image);

        // ─ gradient ─
        skyColor = (ColorSetting) add(new ColorSetting("skyColor", "Sky Color",
                "Colour at the top of the sky.", 0xFF0B0A2E, false)).visibleWhen(colours);
        // Left visible in every style because onFogColors always starts from this colour. In Image
        // style it stays in use whenever the image gives no horizon colour.
        horizonColor = add(new ColorSetting("horizonColor", "Horizon Color",
                "Colour around the horizon. With Match Fog, distant terrain fades into it.",
                0xFF6D28D9, false));
        groundColor = (ColorSetting) add(new ColorSetting("groundColor", "Below Horizon",
                "Colour under the horizon.", 0xFF07050F, false)).visibleWhen(colours);
        // The label rounds the value, so 40 shows as "40%".
        horizonHeight = (NumberSetting) add(new NumberSetting("horizonHeight", "Horizon Height",
                "How far up the horizon colour reaches.", 40, 5, 100, 1)
                .format(v -> Math.round(v) + "%")).visibleWhen(colours);

        // ─ nebula ─
        nebulaColor1 = (ColorSetting) add(new ColorSetting("nebulaColor1", "Nebula Color 1",
                "Colour of the first cloud layer.", 0xFFE040FB, false)).visibleWhen(nebula);
        nebulaColor2 = (ColorSetting) add(new ColorSetting("nebulaColor2", "Nebula Color 2",
                "Colour of the second cloud layer.", 0xFF38E1FF, false)).visibleWhen(nebula);
        nebulaStrength = (NumberSetting) add(new NumberSetting("nebulaStrength", "Nebula Brightness",
                "How bright the nebula clouds glow.", 70, 0, 100, 1)
                .format(v -> Math.round(v) + "%")).visibleWhen(nebula);

        // ─ stars ─
        stars = add(new BooleanSetting("stars", "Stars", "Stars across the sky.", true));
        starColor = (ColorSetting) add(new ColorSetting("starColor", "Star Color", "Colour of the stars.", 0xFFFFFFFF, false))
                .visibleWhen(stars::isOn);
        starBrightness = (NumberSetting) add(new NumberSetting("starBrightness", "Star Brightness", "How bright the stars shine.", 80, 0, 100, 1)
                .format(v -> Math.round(v) + "%")).visibleWhen(stars::isOn);
        // Locale.ROOT keeps a dot as the decimal separator in every locale, so 0.3 shows as
        // "0.3°/s".
        spin = add(new NumberSetting("spin", "Spin Speed",
                "How fast the stars, nebula and image slowly turn.", 0.3, 0, 5, 0.1)
                .format(v -> String.format(Locale.ROOT, "%.1f°/s", v)));

        sunMoon = add(new BooleanSetting("sunMoon", "Sun & Moon", "Show the sun and moon.", true));
        dayNight = add(new BooleanSetting("dayNight", "Day/Night Cycle",
                "Dim the sky at night and fade the stars out during the day.", false));
        matchFog = add(new BooleanSetting("matchFog", "Match Fog",
                "Distant terrain fades into the horizon colour instead of the vanilla sky blue.", true));
    }

    private String skyboxImageName() { return skyboxImage.get(); }

    public RiftSkyRenderer renderer() { return renderer; }

    /**
     * Both toggles make the same call; the only difference is the module's enabled state at that
     * moment.
     */
    @Override protected void onEnable() { SkyManager.update(); }
    @Override protected void onDisable() { SkyManager.update(); }

    @Override
    public void onFogColors(EntityViewRenderEvent.FogColors e) {
        // Fog is left untouched unless matching is on, SkyManager is attached and
        // mc.field_71441_e.field_73011_w.func_76569_d() returns true.
        if (!matchFog.isOn() || !SkyManager.attached() || !mc.field_71441_e.field_73011_w.func_76569_d()) return;
        // keepVanillaFog has the final say: when it returns true, the event's colours are not
        // changed.
        if (SkyManager.keepVanillaFog(e)) return;
        int c = horizonColor.getColor();
        if (style.is("Image")) {
            // fade into the image's own horizon colour, so the texture meets the terrain
            int img = SkyboxLibrary.horizonColor(skyboxImage.get());
            // A result of 0 counts as "no colour", so the horizon colour setting stays in use.
            // Otherwise the image colour is multiplied by the tint.
            if (img != 0) c = ColorUtil.multiply(img, imageTint.getColor());
        }
        // darken for night and rain so the fade follows the sky
        float pt = (float) e.renderPartialTicks;
        float b = renderer.brightness(mc.field_71441_e, pt);
        // A value of 1 from func_72867_j gives 0.65, a 35% darkening, while a value of 0 gives 1
        // and leaves the colour as it is.
        float weather = 1.0F - mc.field_71441_e.func_72867_j(pt) * 0.35F;
        b *= SkyManager.depthFactor(e.entity, pt);
        // Each channel is scaled to the 0 to 1 range and then multiplied by both factors. For
        // example, a red of 255 with b at 0.8 and weather at 0.65 gives 0.52.
        e.red = ColorUtil.red(c) / 255f * b * weather;
        e.green = ColorUtil.green(c) / 255f * b * weather;
        e.blue = ColorUtil.blue(c) / 255f * b * weather;
    }

}
