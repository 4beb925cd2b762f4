/*
 * Builds a resource pack folder inside the game's resource pack directory and selects it once.
 * install checks the version marker and calls generate when the pack is stale. Only after a
 * successful build does it consult a config-folder marker to decide whether enableOnce should run.
 * generate renders the sky cubemap through GalaxySky on the calling thread while a single
 * background thread writes block textures through PotatoBlocks. It then writes the metadata, icon
 * and README, and writes the version marker last. icon is package-visible and draws its backdrop
 * from GalaxySky.patch.
 */
package dev.rift.client.feature.packs;

import dev.rift.client.RiftClient;
import dev.rift.client.feature.sky.GalaxySky;
import dev.rift.client.ui.render.DisplayFont;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.ResourcePackRepository;

/**
 * Generates the "Rift Pack" resource pack - a galaxy sky in the
 * OptiFine/MCPatcher sky format plus low-res block textures made from the
 * game's own textures - into the resource pack folder, and turns it on once.
 *
 * <p>A marker file in the config folder remembers that the pack was turned
 * on, so removing it afterwards stays the player's choice. The pack is
 * regenerated whenever its version marker doesn't match {@link #VERSION}.
 */
public final class RiftPack {

    /**
     * Name of the pack directory; enableOnce also finds the repository entry by comparing
     * func_110515_d against it, so changing it changes both the folder and the match.
     */
    public static final String FOLDER = "Rift Pack";

    /**
     * Written into the version marker and compared as trimmed text by upToDate; changing it makes
     * every existing pack count as outdated and get rebuilt on the next install.
     */
    private static final int VERSION = 1;

    private static final String MARKER = ".rift-pack-version";

    /**
     * Lives in the config folder rather than the pack folder, so regenerating or deleting the pack
     * does not reset it.
     */
    private static final String ENABLED_MARKER = "rift-pack-enabled";

    /**
     * Edge length in pixels of one cubemap face; the sky image is 3 × 512 by 2 × 512 = 1536 ×
     * 1024.
     */
    private static final int SKY_FACE = 512;

    private RiftPack() {
    }

    /** Generates the pack when it's missing or outdated, then turns it on the first time. */
    public static void install(File configDir) {
        Minecraft mc = Minecraft.func_71410_x();
        ResourcePackRepository repo = mc.func_110438_M();

        // Nothing is created or written on this path, so the next call starts over from scratch.
        if (repo == null) {
            RiftClient.LOG.warn("Resource pack list isn't ready; the Rift Pack will be set up next launch");
            return;
        }

        File dir = new File(repo.func_110612_e(), FOLDER);

        // Any failure here, including one from the background block job, ends install before
        // enabling, so a half-built pack is never selected.
        try {
            if (!upToDate(dir)) {
                generate(dir);
            }
        } catch (Throwable t) {
            RiftClient.LOG.error("Could not create the Rift Pack", t);
            return;
        }

        File enabled = new File(configDir, ENABLED_MARKER);
        // Once the marker exists, enabling is skipped even if the player has since removed the
        // pack from the selection.
        if (enabled.exists()) {
            return;
        }

        try {
            // The marker is written only when enableOnce turned the pack on.
            if (!enableOnce(mc, repo)) {
                return;
            }
            Files.write(enabled.toPath(),
                    "The Rift Pack was turned on once. Delete this file to turn it on again.\n"
                            .getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            RiftClient.LOG.error("Could not turn on the Rift Pack", t);
        }
    }

    /**
     * True only when the marker exists, its trimmed content equals VERSION and pack.mcmeta exists;
     * a read error counts as outdated, so install regenerates. Example: content "1\n" trims to "1"
     * and matches.
     */
    private static boolean upToDate(File dir) {
        File marker = new File(dir, MARKER);

        try {
            return marker.isFile()
                   && new String(Files.readAllBytes(marker.toPath()), StandardCharsets.UTF_8)
                          .trim().equals(String.valueOf(VERSION))
                   && new File(dir, "pack.mcmeta").isFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Rescans the pack folder and puts the Rift Pack on top of the selected packs, then saves the options; false when the folder isn't listed. */
    private static boolean enableOnce(Minecraft mc, ResourcePackRepository repo) {
        repo.func_110611_a();

        ResourcePackRepository.Entry pack = null;
        // If more than one entry matches FOLDER, the last one wins.
        for (ResourcePackRepository.Entry e : repo.func_110609_b()) {
            if (FOLDER.equals(e.func_110515_d())) {
                pack = e;
            }
        }

        if (pack == null) {
            RiftClient.LOG.warn("The Rift Pack folder wasn't picked up by the game");
            return false;
        }

        // The list is rebuilt from func_110613_c without any existing Rift Pack entry, and the
        // pack is then appended, so it ends up last exactly once even if it was already selected.
        List<ResourcePackRepository.Entry> list = new ArrayList<>();
        for (ResourcePackRepository.Entry e : repo.func_110613_c()) {
            if (!FOLDER.equals(e.func_110515_d())) {
                list.add(e);
            }
        }
        list.add(pack);
        repo.func_148527_a(list);

        // Replaces the options' name list with the names of the same entries, in the same order as
        // the list passed to func_148527_a, before func_74303_b is called.
        mc.field_71474_y.field_151453_l.clear();
        for (ResourcePackRepository.Entry e : list) {
            mc.field_71474_y.field_151453_l.add(e.func_110515_d());
        }
        mc.field_71474_y.func_74303_b();

        RiftClient.LOG.info("Turned on the Rift Pack");
        return true;
    }

    private static void generate(File dir) throws Exception {
        long start = System.nanoTime();

        File marker = new File(dir, MARKER);
        // Deleting the marker first means an interrupted build leaves no marker, so upToDate
        // reports false and the next install rebuilds.
        if (marker.exists() && !marker.delete()) {
            throw new IOException("can't update " + marker);
        }

        File blocks = new File(dir, "assets/minecraft/textures/blocks/".replace('/', File.separatorChar));
        File skyDir = new File(dir, "assets/minecraft/mcpatcher/sky/world0".replace('/', File.separatorChar));

        // Only regular files directly inside the blocks folder are removed; the sky files are
        // overwritten in place.
        deleteFiles(blocks);

        if (!skyDir.isDirectory() && !skyDir.mkdirs()) {
            throw new IOException("can't create " + skyDir);
        }

        // A daemon thread cannot keep the JVM alive if the block job hangs, and shutdownNow in the
        // finally stops it if sky rendering throws before get is reached.
        ExecutorService pool = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "Rift Pack blocks");
            t.setDaemon(true);
            return t;
        });
        int blockCount;

        try {
            // block textures are written in the background while the sky renders
            Future<Integer> blockJob = pool.submit(() -> {
                Map<String, byte[]> vanilla = PotatoBlocks.readVanilla();

                return PotatoBlocks.write(vanilla, blocks);
            });

            BufferedImage sky = GalaxySky.generate(SKY_FACE);
            ImageIO.write(sky, "png", new File(skyDir, "sky1.png"));
            write(new File(skyDir, "sky1.properties"), String.join("\n",
                    "# Rift Pack galaxy sky (OptiFine / MCPatcher custom sky format)",
                    "source=./sky1.png", "blend=alpha", "rotate=true", "speed=1.0", ""));

            // Blocks until the block job finishes; an exception thrown inside the job resurfaces
            // here wrapped in an ExecutionException and propagates to install.
            blockCount = blockJob.get();
        } finally {
            pool.shutdownNow();
        }

        write(new File(dir, "pack.mcmeta"), String.join("\n",
                "{",
                "  \"pack\": {",
                "    \"pack_format\": 1,",
                "    \"description\": \"§dRift Client§7: galaxy sky + low-res blocks\"",
                "  }",
                "}", ""));
        ImageIO.write(icon(), "png", new File(dir, "pack.png"));
        write(new File(dir, "README.txt"), String.join("\n",
                "Rift Pack - made by Rift Client on this computer.",
                "",
                "- Galaxy sky: assets/minecraft/mcpatcher/sky/world0 (OptiFine sky format).",
                "- Low-res block textures: assets/minecraft/textures/blocks (made from your game's own textures).",
                "",
                "Rift Client recreates this folder when it updates the pack, so edit a copy instead.",
                ""));
        // Written after every other file, so the marker only appears for a complete pack.
        write(marker, String.valueOf(VERSION));

        RiftClient.LOG.info("Created the Rift Pack ({} block textures) in {} ms",
                blockCount, (System.nanoTime() - start) / 1_000_000L);
    }

    private static void write(File f, String text) throws IOException {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Removes regular files directly inside dir so an update leaves no stale textures. */
    private static void deleteFiles(File dir) throws IOException {
        // listFiles returns null when the directory doesn't exist yet, as on the first build, and
        // that case is treated as nothing to delete.
        File[] files = dir.listFiles();

        if (files == null) {
            return;
        }

        for (File f : files) {
            // Subdirectories are skipped, not recursed into.
            if (f.isFile() && !f.delete()) {
                throw new IOException("can't replace " + f);
            }
        }
    }

    /** A small pack.png: the tilted "R" of the client logo on the galaxy backdrop. */
    static BufferedImage icon() {
        int size = 128;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        // Fills the whole 128 × 128 image with GalaxySky.patch pixels before the letter is drawn
        // over it.
        img.setRGB(0, 0, size, size, GalaxySky.patch(size), 0, size);

        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

        Font font = new Font(DisplayFont.family(), Font.PLAIN, 112);
        FontRenderContext frc = g.getFontRenderContext();
        GlyphVector gv = font.createGlyphVector(frc, "R");
        Shape glyph = gv.getOutline();
        Rectangle2D b = glyph.getBounds2D();

        // The steps apply to the glyph in reverse order: move its bounds center to the origin,
        // scale so its height becomes 92 px, shear, then move it to the image center (64, 64).
        // Example: a glyph 80 units tall gets scale 1.15.
        AffineTransform at = new AffineTransform();
        at.translate(size / 2.0, size / 2.0);
        // A negative x shear moves points above the center (negative y) to the right and points
        // below it to the left, which leans the letter forward.
        at.shear(-0.17, 0.0);
        double scale = 92.0 / b.getHeight();
        at.scale(scale, scale);
        at.translate(-b.getCenterX(), -b.getCenterY());
        Shape r = at.createTransformedShape(glyph);
        Rectangle2D rb = r.getBounds2D();

        // Six overlapping strokes, from 18 px down to 3 px wide and each at 7% opacity, pile up so
        // the glow is strongest near the outline and fades outward.
        for (int i = 6; i >= 1; i--) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.07f));
            g.setColor(new Color(0xB45CFF));
            g.setStroke(new BasicStroke(i * 3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.draw(r);
        }

        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(new Color(0x12062A));
        // The fill drawn next covers the inner half of this 5 px stroke, leaving about 2.5 px of
        // outline outside the letter.
        g.setStroke(new BasicStroke(5.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.draw(r);
        // The gradient runs vertically across the transformed letter's bounds, so the first color
        // sits at its top edge and the second at its bottom.
        g.setPaint(new GradientPaint(0, (float) rb.getMinY(), new Color(0x46F0FF),
                0, (float) rb.getMaxY(), new Color(0xA448FF)));
        g.fill(r);
        g.setColor(new Color(255, 255, 255, 70));
        g.setStroke(new BasicStroke(1.2f));
        g.draw(r);

        g.dispose();
        return img;
    }

}
