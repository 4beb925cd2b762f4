/*
 * Projects the 3D view as if the window had a narrower aspect ratio, so the world fills the real
 * window stretched sideways; the HUD and menus are not affected. RiftHooks.gluPerspective passes
 * every aspect ratio of the world, hand and cloud projections through the static aspect(), which
 * has no try around it, so aspect() returns the given ratio whenever INSTANCE is missing or off
 * and cannot throw.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.Module;
import dev.rift.client.setting.ModeSetting;

/** The stretched look of a 4:3 resolution on a wide screen. */
public class StretchedResModule extends Module {

    /** Read by the static projection hook. */
    public static StretchedResModule INSTANCE;

    private final ModeSetting ratio = add(new ModeSetting("ratio", "Aspect Ratio",
            "The screen shape the world is drawn for before it is stretched to your window.",
            "4:3", "4:3", "5:4", "16:10", "3:2", "1:1"));

    public StretchedResModule() {
        super("stretchedres", "Stretched Resolution",
                "Stretches the world sideways as a 4:3 resolution does on a wide screen.", "⇔", Category.VISUAL);
        INSTANCE = this;
    }

    /** The aspect ratio to project the world with: the chosen one while enabled, else {@code aspect}. */
    public static float aspect(float aspect) {
        StretchedResModule m = INSTANCE;
        if (m == null || !m.isEnabled()) return aspect;
        switch (m.ratio.get()) {
            case "5:4": return 1.25f;
            case "16:10": return 1.6f;
            case "3:2": return 1.5f;
            case "1:1": return 1f;
            // "4:3", the default
            default: return 4f / 3f;
        }
    }
}
