/*
 * Loads texture-pack sky layers from numbered properties files and draws them, blended by time of
 * day and weather. On every resource reload, the old textures are freed, the roots are scanned in
 * order, and the first root that yields any layer wins. Each Layer parses its timing, blend,
 * rotation and weather settings, then uploads its image as a texture. renderLayers draws the
 * layers in order and blendFog pulls the fog colour toward each opaque layer's horizon colour. All
 * of this is skipped whenever optifineInstalled() reports true, which leaves the layer list empty.
 */
package dev.rift.client.feature.sky;

import dev.rift.client.RiftClient;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.IResourceManagerReloadListener;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.client.FMLClientHandler;

import org.lwjgl.opengl.GL11;

/**
 * A single instance is registered as the reload listener, while all layer state lives in static
 * fields that the static render and fog methods read.
 */
public final class PackSkies implements IResourceManagerReloadListener {

    /**
     * Each root is tried in this order, and a later root is only scanned when every earlier one
     * produced no layers.
     */
    private static final String[] ROOTS = {"optifine/", "mcpatcher/"};
    /**
     * Files sky1 to sky64 are the only names probed, so a higher number is never loaded.
     */
    private static final int MAX_LAYERS = 64;
    /**
     * Scanning ends once more than this many property files in a row are missing, that is, after
     * 11 consecutive misses.
     */
    private static final int MAX_GAP = 10;
    private static final int MAX_SIZE = 6144;

    private static final PackSkies INSTANCE = new PackSkies();

    /**
     * This list is replaced whole on each reload and never changed in place, so readers always see
     * either the old set or the new one.
     */
    private static List<Layer> layers = Collections.emptyList();
    /**
     * Null means not yet checked, and the first call to optifineInstalled() fills it in for good.
     */
    private static Boolean optifine;

    private PackSkies() {}

    public static void register() {
        IResourceManager manager = Minecraft.func_71410_x().func_110442_L();
        ((IReloadableResourceManager) manager).func_110542_a(INSTANCE);
    }

    public static boolean optifineInstalled() {
        // Any Throwable from the check counts as not installed, and that result is also cached.
        if (optifine == null) {
            boolean has;
            try {
                has = FMLClientHandler.instance().hasOptifine();
            } catch (Throwable t) {
                has = false;
            }
            optifine = has;
        }
        return optifine.booleanValue();
    }

    /**
     * The shown code needs all three conditions: at least one layer is loaded, the
     * optifineInstalled() check is false, and the packSkies setting exists and is on.
     */
    public static boolean available() {
        if (layers.isEmpty()) {
            return false;
        }
        if (optifineInstalled()) {
            return false;
        }
        return RiftClient.settings() != null && RiftClient.settings().packSkies.isOn();
    }

    public static int layerCount() {
        return layers.size();
    }

    @Override
    public void func_110549_a(IResourceManager manager) {
        // Textures from the previous load are deleted before anything else, so even an early
        // return leaves no textures behind.
        for (Layer old : layers) {
            old.delete();
        }
        layers = Collections.emptyList();

        if (optifineInstalled()) {
            return;
        }
        long start = System.nanoTime();
        List<Layer> loaded = new ArrayList<Layer>();
        // The scan stops at the first root that adds at least one layer, so a pack that uses both
        // roots only has its first root read.
        for (String root : ROOTS) {
            loadLayers(manager, root, loaded);
            if (!loaded.isEmpty()) {
                break;
            }
        }
        layers = Collections.unmodifiableList(loaded);
        if (!loaded.isEmpty()) {
            RiftClient.LOG.info("Loaded {} texture pack sky layer(s) in {} ms", Integer.valueOf(loaded.size()),
                    Long.valueOf((System.nanoTime() - start) / 1000000L));
        }
    }

    private static void loadLayers(IResourceManager manager, String root, List<Layer> out) {
        String dir = root + "sky/world0/";
        // Stop scanning after too many consecutive missing property files.
        int missing = 0;
        // For example, if sky1 to sky3 exist and sky4 onward are missing, missing reaches 11 after
        // sky14 and the loop ends.
        for (int i = 1; i <= MAX_LAYERS && missing <= MAX_GAP; i++) {
            String propFile = dir + "sky" + i + ".properties";
            Properties props = new Properties();
            try {
                // The stream is closed on both the normal and the failing path, and a failure from
                // close is attached as suppressed to a read failure.
                InputStream in = manager.func_110536_a(new ResourceLocation(propFile)).func_110527_b();
                Throwable primary = null;
                try {
                    props.load(in);
                } catch (Throwable t) {
                    primary = t;
                    throw primary;
                } finally {
                    if (in != null) {
                        if (primary != null) {
                            try {
                                in.close();
                            } catch (Throwable suppressed) {
                                primary.addSuppressed(suppressed);
                            }
                        } else {
                            in.close();
                        }
                    }
                }
            } catch (IOException missingFile) {
                // An IOException from opening or reading the file counts as a missing file and
                // adds to the consecutive gap.
                missing++;
                continue;
            } catch (Throwable t) {
                // Other read failures are logged and skipped without touching the gap counter.
                RiftClient.LOG.warn("Could not read sky layer {}", new Object[]{propFile, t});
                continue;
            }
            // A readable file resets the gap even if its layer later fails to parse.
            missing = 0;
            try {
                Layer layer = Layer.parse(manager, root, dir, i, props);
                if (layer != null) {
                    out.add(layer);
                }
            } catch (Throwable t) {
                RiftClient.LOG.warn("Sky layer {} can't be used: {}", new Object[]{propFile, t.toString()});
            }
        }
    }

    private static int timeOfDay(WorldClient world) {
        // floorMod keeps the result in 0..23999, even for negative values.
        return (int) Math.floorMod(world.func_72820_D(), 24000L);
    }

    static void renderLayers(WorldClient world, float partialTicks) {
        if (layers.isEmpty()) {
            return;
        }
        int time = timeOfDay(world);
        float celestial = world.func_72826_c(partialTicks);
        float rain = world.func_72867_j(partialTicks);
        float thunder = world.func_72819_i(partialTicks);
        GlStateManager.func_179098_w();
        for (Layer layer : layers) {
            // The time fade and the weather weight are multiplied, so a layer is skipped when
            // either is near zero.
            float alpha = layer.fade(time) * layer.weather(rain, thunder);
            if (alpha < 0.0001f) {
                continue;
            }
            GlStateManager.func_179144_i(layer.texture);
            layer.setupBlend(alpha);
            GlStateManager.func_179094_E();
            if (layer.rotate) {
                // Rotation is celestial * 360 * speed degrees around the layer's axis, so speed 2
                // turns the layer twice per celestial cycle.
                GlStateManager.func_179114_b(celestial * 360.0f * layer.speed, layer.axis[0], layer.axis[1], layer.axis[2]);
            }
            GlStateManager.func_179152_a(0.42f, 0.42f, 0.42f);
            RiftSkyRenderer.drawCube(0.5f / layer.width, 0.5f / layer.height);
            GlStateManager.func_179121_F();
        }
        // After the loop, one fixed state is set no matter which blend the last layer used, with
        // colour alpha at 1 - rain.
        GlStateManager.func_179118_c();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f - rain);
    }

    static void blendFog(WorldClient world, float partialTicks, float[] rgb, float dark) {
        int time = timeOfDay(world);
        float rain = world.func_72867_j(partialTicks);
        float thunder = world.func_72819_i(partialTicks);
        // Layers are blended in list order, each on top of the previous result, so later layers
        // win where their weights overlap.
        for (Layer layer : layers) {
            // Only ALPHA and REPLACE layers with a nonzero packed horizon colour affect the fog.
            if (!layer.opaque() || layer.horizon == 0) {
                continue;
            }
            float weight = Math.min(1.0f, layer.fade(time) * layer.weather(rain, thunder));
            if (weight <= 0.0f) {
                continue;
            }
            // horizon is packed as 0xRRGGBB, and each channel is scaled by dark before blending.
            float tr = (layer.horizon >> 16 & 255) / 255.0f * dark;
            float tg = (layer.horizon >> 8 & 255) / 255.0f * dark;
            float tb = (layer.horizon & 255) / 255.0f * dark;
            // This is a linear blend, for example rgb[0]=0.2, tr=0.8, weight=0.5 gives 0.5.
            rgb[0] = rgb[0] + (tr - rgb[0]) * weight;
            rgb[1] = rgb[1] + (tg - rgb[1]) * weight;
            rgb[2] = rgb[2] + (tb - rgb[2]) * weight;
        }
    }

    /**
     * Holds one parsed sky layer: its GL texture, image size, horizon colour, fade window, blend
     * mode, rotation and weather filter.
     */
    static final class Layer {

        static final int ALPHA = 0;
        static final int ADD = 1;
        static final int SUBTRACT = 2;
        static final int MULTIPLY = 3;
        static final int DODGE = 4;
        static final int BURN = 5;
        static final int SCREEN = 6;
        static final int OVERLAY = 7;
        static final int REPLACE = 8;

        /**
         * The order must match the constants above, because parse stores the matching array index
         * as the blend mode.
         */
        private static final String[] BLEND_NAMES = {
                "alpha", "add", "subtract", "multiply", "dodge", "burn", "screen", "overlay", "replace"};

        /**
         * -1 means no texture is allocated, and delete() relies on this value.
         */
        int texture = -1;
        int width;
        int height;

        int horizon;

        boolean alwaysOn;

        /**
         * Times are world ticks in 0..23999, as returned by parseTime.
         */
        int startFadeIn;
        int endFadeIn;
        int startFadeOut;
        int endFadeOut;

        int blend = ADD;

        boolean rotate = true;

        float speed = 1.0f;
        float[] axis = new float[]{1.0f, 0.0f, 0.0f};

        boolean clear = true;
        boolean rainy;
        boolean thundery;

        static Layer parse(IResourceManager manager, String root, String dir, int index, Properties props) throws IOException {
            Layer layer = new Layer();

            int sfi = parseTime(props.getProperty("startFadeIn"));
            int efi = parseTime(props.getProperty("endFadeIn"));
            int sfo = parseTime(props.getProperty("startFadeOut"));
            int efo = parseTime(props.getProperty("endFadeOut"));
            // If all three required times are missing, the layer is always on and any startFadeOut
            // is ignored.
            if (sfi < 0 && efi < 0 && efo < 0) {
                layer.alwaysOn = true;
            } else {
                if (sfi < 0 || efi < 0 || efo < 0) {
                    throw new IOException("needs startFadeIn, endFadeIn and endFadeOut (or none of them)");
                }
                layer.startFadeIn = sfi;
                layer.endFadeIn = efi;
                layer.endFadeOut = efo;
                // Without startFadeOut, the fade-out lasts as long as the fade-in.
                layer.startFadeOut = (sfo >= 0) ? sfo : Math.floorMod(efo - (efi - sfi), 24000);
            }

            String blend = props.getProperty("blend", "add").trim().toLowerCase(Locale.ROOT);
            // An unknown name matches nothing, so the layer keeps the ADD default.
            for (int i = 0; i < BLEND_NAMES.length; i++) {
                if (BLEND_NAMES[i].equals(blend)) {
                    layer.blend = i;
                }
            }
            if ("substract".equals(blend)) {
                // Accept the common misspelling.
                layer.blend = SUBTRACT;
            }
            // Only the literal "false", in any case, turns rotation off, and any other value keeps
            // it on.
            layer.rotate = !"false".equalsIgnoreCase(props.getProperty("rotate", "true").trim());
            try {
                layer.speed = Float.parseFloat(props.getProperty("speed", "1").trim());
            } catch (NumberFormatException e) {
                layer.speed = 1.0f;
            }
            String axis = props.getProperty("axis");
            if (axis != null) {
                String[] parts = axis.trim().split("\\s+");
                if (parts.length == 3) {
                    try {
                        float x = Float.parseFloat(parts[0]);
                        float y = Float.parseFloat(parts[1]);
                        float z = Float.parseFloat(parts[2]);
                        // A near-zero vector or any unparsable part leaves the default axis
                        // unchanged.
                        if (x * x + y * y + z * z > 1.0E-5f) {
                            // Map the pack's axis into the renderer's coordinate frame.
                            layer.axis = new float[]{z, y, -x};
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            }
            String weather = props.getProperty("weather");
            if (weather != null) {
                // Padding with spaces makes the checks match whole space-separated words only.
                // Once weather is given, clear is on only if it is listed.
                String w = " " + weather.toLowerCase(Locale.ROOT) + " ";
                layer.clear = w.contains(" clear ");
                layer.rainy = w.contains(" rain ");
                layer.thundery = w.contains(" thunder ");
            }
            // A failure to load the image throws out of parse, so the caller logs it and drops the
            // layer.
            layer.load(manager, root, dir, props.getProperty("source", "sky" + index + ".png").trim());
            return layer;
        }

        /**
         * Converts "HH:MM" into world ticks and returns -1 for a missing, malformed or
         * out-of-range value.
         */
        static int parseTime(String s) {
            if (s == null) {
                return -1;
            }
            String[] parts = s.trim().split(":");
            if (parts.length != 2) {
                return -1;
            }
            int hh;
            int mm;
            try {
                hh = Integer.parseInt(parts[0].trim());
                mm = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                return -1;
            }
            if (hh < 0 || hh > 23 || mm < 0 || mm > 59) {
                return -1;
            }
            // World tick 0 corresponds to 06:00.
            hh -= 6;
            if (hh < 0) {
                hh += 24;
            }
            // For example, "08:30" gives hh 2 and then 2000 + 500 = 2500 ticks, and "00:00" wraps
            // to 18000.
            return hh * 1000 + (int) (mm / 60.0 * 1000.0);
        }

        private void load(IResourceManager manager, String root, String dir, String source) throws IOException {
            // The resolved path is tried first, and the bare file name inside dir is the fallback.
            String path = resolve(source, root, dir);
            IResource res;
            try {
                res = manager.func_110536_a(new ResourceLocation(path));
            } catch (IOException e) {
                // Fall back to the file name next to the properties file.
                String local = dir + source.substring(source.lastIndexOf('/') + 1);
                res = manager.func_110536_a(new ResourceLocation(local));
            }
            BufferedImage img = TextureUtil.func_177053_a(res.func_110527_b());
            if (img == null) {
                throw new IOException("unreadable image " + path);
            }
            // An image larger than the cap on either side is scaled down, keeping its aspect
            // ratio.
            int max = Math.min(MAX_SIZE, Minecraft.func_71369_N());
            if (img.getWidth() > max || img.getHeight() > max) {
                float scale = Math.min((float) max / img.getWidth(), (float) max / img.getHeight());
                // For example, a cap of 6144 on an 8192x4096 image gives scale 0.75, which is
                // 6144x3072, with at least 3x2.
                int scaledWidth = Math.max(3, (int) (img.getWidth() * scale));
                int scaledHeight = Math.max(2, (int) (img.getHeight() * scale));
                BufferedImage scaled = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
                Graphics2D graphics = scaled.createGraphics();
                graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                graphics.drawImage(img, 0, 0, scaledWidth, scaledHeight, null);
                graphics.dispose();
                img = scaled;
            }
            // Width and height are taken after any scaling, since renderLayers uses them for the
            // cube's edge offsets.
            this.width = img.getWidth();
            this.height = img.getHeight();
            int[] px = img.getRGB(0, 0, this.width, this.height, null, 0, this.width);
            this.horizon = SkyboxLibrary.horizonColor(px, this.width, this.height);
            this.texture = TextureUtil.func_110996_a();
            TextureUtil.func_110989_a(this.texture, img, true, false);
            NebulaTextures.clampToEdge();
        }

        /**
         * Example results with root "optifine/": "./a.png" becomes "optifine/sky/world0/a.png",
         * "~/b.png" and "/b.png" become "optifine/b.png", and "minecraft:assets/minecraft/c.png"
         * becomes "c.png".
         */
        private static String resolve(String source, String root, String dir) {
            String normalized = source.replace('\\', '/');
            if (normalized.startsWith("minecraft:")) {
                normalized = normalized.substring("minecraft:".length());
            }
            if (normalized.startsWith("assets/minecraft/")) {
                return normalized.substring("assets/minecraft/".length());
            }
            if (normalized.startsWith("./")) {
                return dir + normalized.substring(2);
            }
            if (normalized.startsWith("/~")) {
                normalized = normalized.substring(1);
            }
            if (normalized.startsWith("~/")) {
                return root + normalized.substring(2);
            }
            if (normalized.startsWith("/")) {
                return root + normalized.substring(1);
            }
            return normalized;
        }

        /**
         * Resetting texture to -1 makes repeated calls do nothing.
         */
        void delete() {
            if (this.texture >= 0) {
                TextureUtil.func_147942_a(this.texture);
                this.texture = -1;
            }
        }

        boolean opaque() {
            return this.blend == ALPHA || this.blend == REPLACE;
        }

        /**
         * The weights for the selected weathers add up, capped at 1. For example, a clear-only
         * layer with rain 0.3 gives 0.7.
         */
        float weather(float rain, float thunder) {
            float w = 0.0f;
            if (this.clear) {
                w += 1.0f - rain;
            }
            if (this.rainy) {
                w += rain * (1.0f - thunder);
            }
            if (this.thundery) {
                w += rain * thunder;
            }
            return Math.min(1.0f, w);
        }

        /**
         * The full-on window is checked first, so endFadeIn and startFadeOut themselves return 1.
         */
        float fade(int time) {
            if (this.alwaysOn || between(time, this.endFadeIn, this.startFadeOut)) {
                return 1.0f;
            }
            if (between(time, this.startFadeOut, this.endFadeOut)) {
                // Windows that wrap past midnight get 24000 added. For example, a fade-out from
                // 2000 to 3000 at time 2500 gives 1 - 500/1000 = 0.5.
                int len = this.endFadeOut - this.startFadeOut;
                if (len <= 0) {
                    len += 24000;
                }
                int d = time - this.startFadeOut;
                if (d < 0) {
                    d += 24000;
                }
                return 1.0f - (float) d / len;
            }
            if (between(time, this.startFadeIn, this.endFadeIn)) {
                int len = this.endFadeIn - this.startFadeIn;
                if (len <= 0) {
                    len += 24000;
                }
                int d = time - this.startFadeIn;
                if (d < 0) {
                    d += 24000;
                }
                return (float) d / len;
            }
            return 0.0f;
        }

        /**
         * When a > b the range wraps around tick 0, so between(100, 23000, 500) is true.
         */
        private static boolean between(int t, int a, int b) {
            return a <= b ? t >= a && t <= b : t >= a || t <= b;
        }

        /**
         * Depending on the mode, alpha goes into either the colour's alpha or its RGB channels,
         * and REPLACE takes a different path from every other mode.
         */
        void setupBlend(float alpha) {
            switch (this.blend) {
                case ALPHA:
                    GlStateManager.func_179118_c();
                    GlStateManager.func_179147_l();
                    GlStateManager.func_179112_b(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
                    GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, alpha);
                    return;
                case SUBTRACT:
                    GlStateManager.func_179118_c();
                    GlStateManager.func_179147_l();
                    GlStateManager.func_179112_b(GL11.GL_ONE_MINUS_DST_COLOR, GL11.GL_ZERO);
                    GlStateManager.func_179131_c(alpha, alpha, alpha, 1.0f);
                    return;
                case MULTIPLY:
                    GlStateManager.func_179118_c();
                    GlStateManager.func_179147_l();
                    GlStateManager.func_179112_b(GL11.GL_DST_COLOR, GL11.GL_ONE_MINUS_SRC_ALPHA);
                    GlStateManager.func_179131_c(alpha, alpha, alpha, alpha);
                    return;
                case DODGE:
                    GlStateManager.func_179118_c();
                    GlStateManager.func_179147_l();
                    GlStateManager.func_179112_b(GL11.GL_ONE, GL11.GL_ONE);
                    GlStateManager.func_179131_c(alpha, alpha, alpha, 1.0f);
                    return;
                case BURN:
                    GlStateManager.func_179118_c();
                    GlStateManager.func_179147_l();
                    GlStateManager.func_179112_b(GL11.GL_ZERO, GL11.GL_ONE_MINUS_SRC_COLOR);
                    GlStateManager.func_179131_c(alpha, alpha, alpha, 1.0f);
                    return;
                case SCREEN:
                    GlStateManager.func_179118_c();
                    GlStateManager.func_179147_l();
                    GlStateManager.func_179112_b(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_COLOR);
                    GlStateManager.func_179131_c(alpha, alpha, alpha, 1.0f);
                    return;
                case OVERLAY:
                    GlStateManager.func_179118_c();
                    GlStateManager.func_179147_l();
                    GlStateManager.func_179112_b(GL11.GL_DST_COLOR, GL11.GL_SRC_COLOR);
                    GlStateManager.func_179131_c(alpha, alpha, alpha, 1.0f);
                    return;
                case REPLACE:
                    GlStateManager.func_179141_d();
                    GlStateManager.func_179084_k();
                    GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, alpha);
                    return;

                case ADD:
                default:
                    GlStateManager.func_179118_c();
                    GlStateManager.func_179147_l();
                    GlStateManager.func_179112_b(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
                    GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, alpha);
            }
        }
    }
}
