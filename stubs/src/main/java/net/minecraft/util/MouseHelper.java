/* Stand-in for net.minecraft.util.MouseHelper of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.util;

import org.lwjgl.input.Mouse;

/** The game's mouse deltas, read once a frame while the cursor is grabbed. */
public class MouseHelper {
    /** deltaX */
    public int field_74377_a;
    /** deltaY */
    public int field_74375_b;

    /** grabMouseCursor: grabs the cursor and clears the deltas. */
    public void func_74372_a() {
        field_74377_a = 0;
        field_74375_b = 0;
    }

    /** mouseXYChange: the motion since the last call. */
    public void func_74374_c() {
        field_74377_a = Mouse.getDX();
        field_74375_b = Mouse.getDY();
    }
}
