/*
 * Loads a TrueType face from the jar once, registers it with AWT and reports its family name for
 * RiftFont to look up; any failure yields FALLBACK instead. The result is cached in family under
 * the class lock, so concurrent first callers load only once and every later call returns the same
 * name.
 */
package dev.rift.client.ui.render;

import dev.rift.client.util.Folders;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.InputStream;

/**
 * Resolves the bundled display face (Anton) for the logo wordmark. The TTF ships inside the jar
 * under /assets/riftclient/font/; it is registered with the graphics environment once and handed to
 * {@link RiftFont} by family name.
 */
public final class DisplayFont {

    /** What the logo falls back to when the bundled face cannot be loaded. */
    public static final String FALLBACK = "Arial Black";

    private static final String RESOURCE = "/assets/riftclient/font/anton-regular.ttf";
    private static String family;

    private DisplayFont() {}

    /** The registered display family, or {@link #FALLBACK} if the face could not be loaded. */
    public static synchronized String family() {
        // FALLBACK is cached as well, so a failed load is not retried.
        if (family == null) family = load();
        return family;
    }

    private static String load() {
        try (InputStream in = DisplayFont.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                Folders.LOG.warn("Display font {} is missing from the jar, using {}", RESOURCE, FALLBACK);
                return FALLBACK;
            }
            Font font = Font.createFont(Font.TRUETYPE_FONT, in);
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
            String name = font.getFamily();
            // Trust the family only once the environment actually resolves it.
            if (!name.equalsIgnoreCase(new Font(name, Font.PLAIN, 1).getFamily())) {
                Folders.LOG.warn("Display font {} could not be registered, using {}", name, FALLBACK);
                return FALLBACK;
            }
            return name;
        } catch (Exception e) {
            Folders.LOG.warn("Could not load the display font, using " + FALLBACK, e);
            return FALLBACK;
        }
    }
}
