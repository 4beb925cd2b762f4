/*
 * Checks that Render2D's scissor stack maps each pushed box through the current modelview and GUI
 * scale into window pixels, and that a nested box is intersected with the one below it. The test
 * reads the private stack directly, because the stack is otherwise hidden.
 */
package dev.rift.client.ui.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The scissor stack: boxes in window pixels through the modelview, nested boxes cut to their parent. */
class Render2DTest {

    @TempDir
    File dir;

    @SuppressWarnings("unchecked")
    static int[] top() throws ReflectiveOperationException {
        // SCISSORS is a private static Deque, so peek returns the box pushed last as {left, top,
        // right, bottom} in window pixels, or null when the stack is empty.
        Field f = Render2D.class.getDeclaredField("SCISSORS");
        f.setAccessible(true);
        return ((Deque<int[]>) f.get(null)).peek();
    }

    @Test
    void nestedPushIsCutToItsParentAndPopRestoresIt() throws ReflectiveOperationException {
        // GUI scale 2 makes each GUI unit two window pixels, and every expected number below
        // follows from that factor.
        new Minecraft(dir, 1280, 720).field_71474_y.field_74335_Z = 2;
        Render2D.begin();
        // The matrix push is undone at the end, so the translate and scale do not leak into other
        // tests.
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(5, 5, 0);
        // (5, 5)-(105, 55) GUI units at GUI scale 2.
        Render2D.pushScissor(0, 0, 100, 50);
        int[] parent = {10, 10, 210, 110};
        assertArrayEquals(parent, top());
        GlStateManager.func_179152_a(2, 2, 1);
        // (45, 25)-(245, 225) GUI units, i.e. (90, 50)-(490, 450) px, cut to the parent.
        Render2D.pushScissor(20, 10, 100, 100);
        assertArrayEquals(new int[] {90, 50, 210, 110}, top());
        Render2D.popScissor();
        assertArrayEquals(parent, top());
        Render2D.popScissor();
        GlStateManager.func_179121_F();
    }
}
