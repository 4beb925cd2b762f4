package dev.rift.example;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.WorldType;

/** Each game test runs in a fresh game: its own LaunchClassLoader from the example, its own game folder. */
final class Games {

    private Games() {
    }

    /**
     * Runs the calling test method again in a fresh LaunchClassLoader (so every game class and the
     * mod are new and transformed); true when it did, and the caller returns.
     */
    static boolean relaunched() throws Throwable {
        StackWalker.StackFrame caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.skip(1).findFirst()).get();
        if (caller.getDeclaringClass().getClassLoader() instanceof LaunchClassLoader) return false;
        Class<?> test = RiftExample.launch().loadClass(caller.getClassName());
        Constructor<?> constructor = test.getDeclaredConstructor();
        Method method = test.getDeclaredMethod(caller.getMethodName());
        constructor.setAccessible(true);
        method.setAccessible(true);
        try {
            method.invoke(constructor.newInstance());
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        return true;
    }

    /** A new game folder under the build's output (the mod's shutdown hook writes into it at exit). */
    static File newDir() throws Exception {
        Path root = Path.of(Games.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolveSibling("games");
        return Files.createTempDirectory(Files.createDirectories(root), "game").toFile();
    }

    /** The example's start in a new game folder, on the title screen. */
    static Minecraft start() throws Exception {
        return RiftExample.start(newDir(), 854, 480);
    }

    /** A new creative superflat world with the player in it and no screen. */
    static void world(Minecraft mc) {
        mc.func_71371_a("test", "Test", new WorldSettings(0L, WorldSettings.GameType.CREATIVE, false, false, WorldType.field_77138_c));
    }
}
