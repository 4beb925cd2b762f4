/* Stand-in for net.minecraft.client.settings.GameSettings of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.settings;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.lwjgl.input.Keyboard;

/** The game's options with their defaults, saved to options.txt in the game folder. */
public class GameSettings {
    /** mipmapLevels */
    public int field_151442_I = 4;
    /** renderDistanceChunks */
    public int field_151451_c = 12;
    /** resourcePacks: selected pack names, bottom first */
    public List<String> field_151453_l = new ArrayList<>();
    /** reducedDebugInfo */
    public boolean field_178879_v;
    /** useVbo */
    public boolean field_178881_t;
    /** entityShadows */
    public boolean field_181151_V = true;
    /** fboEnable: framebuffers, on by default */
    public boolean field_151448_g = true;
    /** fovSetting */
    public float field_74334_X = 70.0F;
    /** guiScale: 0 = auto */
    public int field_74335_Z;
    /** hideGUI */
    public boolean field_74319_N;
    /** thirdPersonView */
    public int field_74320_O;
    /** smoothCamera */
    public boolean field_74326_T;
    /** showDebugInfo */
    public boolean field_74330_P;
    /** gammaSetting */
    public float field_74333_Y;
    /** clouds: 0 off, 1 fast, 2 fancy */
    public int field_74345_l = 2;
    /** fancyGraphics */
    public boolean field_74347_j = true;
    /** ambientOcclusion */
    public int field_74348_k = 2;
    /** limitFramerate */
    public int field_74350_i = 120;
    /** enableVsync */
    public boolean field_74352_v = true;
    /** fullScreen */
    public boolean field_74353_u;
    /** particleSetting */
    public int field_74362_aa;
    /** pauseOnLostFocus */
    public boolean field_82881_y = true;

    /** keyBindForward */
    public KeyBinding field_74351_w = new KeyBinding("key.forward", 17, "key.categories.movement");
    /** keyBindLeft */
    public KeyBinding field_74370_x = new KeyBinding("key.left", 30, "key.categories.movement");
    /** keyBindBack */
    public KeyBinding field_74368_y = new KeyBinding("key.back", 31, "key.categories.movement");
    /** keyBindRight */
    public KeyBinding field_74366_z = new KeyBinding("key.right", 32, "key.categories.movement");
    /** keyBindJump */
    public KeyBinding field_74314_A = new KeyBinding("key.jump", 57, "key.categories.movement");
    /** keyBindSprint */
    public KeyBinding field_151444_V = new KeyBinding("key.sprint", 29, "key.categories.movement");
    /** keyBindAttack */
    public KeyBinding field_74312_F = new KeyBinding("key.attack", -100, "key.categories.gameplay");
    /** keyBindUseItem */
    public KeyBinding field_74313_G = new KeyBinding("key.use", -99, "key.categories.gameplay");
    /** keyBindFullscreen */
    public KeyBinding field_152395_am = new KeyBinding("key.fullscreen", 87, "key.categories.misc");
    /** keyBindings: every binding of the options screen, mods' included */
    public KeyBinding[] field_74324_K = {field_74312_F, field_74313_G, field_74351_w, field_74370_x,
            field_74368_y, field_74366_z, field_74314_A, field_151444_V, field_152395_am};

    private final File optionsFile;

    public GameSettings(File gameDir) {
        optionsFile = new File(gameDir, "options.txt");
        func_74300_a();
    }

    /** loadOptions: reads back what saveOptions writes, when options.txt exists. */
    public void func_74300_a() {
        if (!optionsFile.isFile()) return;
        try {
            // One malformed line here ends the whole load, unlike the game, which skips only the
            // bad line and goes on reading; option keys other than those in this switch and the
            // key bindings are ignored.
            for (String line : Files.readAllLines(optionsFile.toPath(), StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String k = line.substring(0, colon), v = line.substring(colon + 1);
                switch (k) {
                    case "maxFps": field_74350_i = Integer.parseInt(v); break;
                    case "fancyGraphics": field_74347_j = Boolean.parseBoolean(v); break;
                    case "renderDistance": field_151451_c = Integer.parseInt(v); break;
                    case "guiScale": field_74335_Z = Integer.parseInt(v); break;
                    case "gamma": field_74333_Y = Float.parseFloat(v); break;
                    case "fullscreen": field_74353_u = Boolean.parseBoolean(v); break;
                    case "enableVsync": field_74352_v = Boolean.parseBoolean(v); break;
                    case "mipmapLevels": field_151442_I = Integer.parseInt(v); break;
                    case "resourcePacks":
                        field_151453_l.clear();
                        for (JsonElement e : new JsonParser().parse(v).getAsJsonArray()) field_151453_l.add(e.getAsString());
                        break;
                    default:
                        for (KeyBinding kb : field_74324_K)
                            if (k.equals("key_" + kb.func_151464_g())) kb.func_151462_b(Integer.parseInt(v));
                }
            }
        } catch (Exception e) {
            System.err.println("Failed to load options: " + e);
        }
    }

    /** getKeyDisplayString: a mouse button (negative code) as "Button N", else the key's name. */
    public static String func_74298_c(int keyCode) {
        return keyCode < 0 ? "Button " + (keyCode + 101) : Keyboard.getKeyName(keyCode);
    }

    /** setOptionKeyBinding: sets the key code and saves; the caller rebuilds the key lookup. */
    public void func_151440_a(KeyBinding binding, int keyCode) {
        binding.func_151462_b(keyCode);
        func_74303_b();
    }

    /** A list of names as a JSON array. */
    private static String json(List<String> names) {
        StringBuilder b = new StringBuilder("[");
        for (String n : names) {
            if (b.length() > 1) b.append(',');
            b.append('"').append(n.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return b.append(']').toString();
    }

    /** saveOptions: writes options.txt. */
    public void func_74303_b() {
        // Only these options and the key bindings are written, unlike the game, which saves every
        // option. Fields such as the field of view, clouds or entity shadows are never stored, so
        // they return to their defaults on the next start.
        try (PrintWriter w = new PrintWriter(optionsFile, StandardCharsets.UTF_8.name())) {
            w.println("maxFps:" + field_74350_i);
            w.println("fancyGraphics:" + field_74347_j);
            w.println("renderDistance:" + field_151451_c);
            w.println("guiScale:" + field_74335_Z);
            w.println("gamma:" + field_74333_Y);
            w.println("fullscreen:" + field_74353_u);
            w.println("enableVsync:" + field_74352_v);
            w.println("mipmapLevels:" + field_151442_I);
            w.println("resourcePacks:" + json(field_151453_l));
            for (KeyBinding kb : field_74324_K) w.println("key_" + kb.func_151464_g() + ":" + kb.func_151463_i());
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }
}
