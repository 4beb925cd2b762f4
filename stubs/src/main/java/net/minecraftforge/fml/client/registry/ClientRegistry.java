/* Stand-in for net.minecraftforge.fml.client.registry.ClientRegistry of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.client.registry;

import java.util.Arrays;
import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;

/** FML's client registrations. */
public class ClientRegistry {
    /** Adds the binding to the game's key bindings (the options' Controls list). */
    public static void registerKeyBinding(KeyBinding key) {
        GameSettings gs = Minecraft.func_71410_x().field_71474_y;
        gs.field_74324_K = Arrays.copyOf(gs.field_74324_K, gs.field_74324_K.length + 1);
        gs.field_74324_K[gs.field_74324_K.length - 1] = key;
    }
}
