package dev.rift.client.module;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.rift.client.module.impl.FpsModule;
import dev.rift.client.ui.render.Render2D;

import java.io.File;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A text HUD element's box, measured from its value, label and brackets, and drawn through Render2D. */
class TextHudModuleTest {

    @TempDir
    File dir;

    @Test
    void valueLabelAndBracketsSizeTheBox() {
        new Minecraft(dir, 1280, 720);
        Minecraft.field_71470_ab = 144;
        FpsModule fps = new FpsModule();
        fps.brackets.set("[ ]");
        fps.minWidth.set(0.0);
        Render2D.begin();
        fps.render(640, 360, false);
        // "[144 FPS]": 9 characters of 6 px plus 5 px padding each side, in a box 16 high.
        assertEquals(9 * 6 + 10, fps.getScaledWidth());
        assertEquals(16, fps.getScaledHeight());
        // The box width is a floor for short text.
        fps.minWidth.set(80.0);
        fps.render(640, 360, false);
        assertEquals(80, fps.getScaledWidth());
    }
}
