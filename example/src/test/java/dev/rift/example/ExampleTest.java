/*
 * Starts RiftExample in a separate JVM, as a program with its own main, and checks what the run
 * leaves behind. run builds the java command from this JVM's home and class path, passes the game
 * folder, an 854 by 480 display and a frame limit, and writes all output to out.log in that
 * folder. Each test reads the exit code and then the files in the folder after the process has
 * ended, so anything written at exit is already there.
 */
package dev.rift.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.rift.stubs.shop.ShopService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The example run as its own program, as the README starts it. */
class ExampleTest {

    @Test
    void theShutdownHookWritesTheConfig() throws Exception {
        File dir = Games.newDir();
        // Five frames are enough for start to finish and run to return. Exit code 0 means main
        // returned without throwing, and the file is checked only after the JVM has exited.
        assertEquals(0, run(dir, 5));
        assertTrue(new File(dir, "config/riftclient/config.json").isFile());
    }

    @Test
    void selfTestRunsToItsEndWithTheShopStandIn() throws Exception {
        ShopService shop = new ShopService(0);
        try {
            File dir = Games.newDir();
            // A million frames is only a ceiling, because run's loop also ends once the game stops
            // running. The log lines then show whether the self test finished or timed out.
            assertEquals(0, run(dir, 1_000_000, "-Drift.selftest=true", "-Drift.selftest.shop=" + shop.base()));
            String log = Files.readString(new File(dir, "out.log").toPath());
            assertTrue(log.contains("[SelfTest] captured 01-title") && log.contains("[SelfTest] done"), log);
            assertFalse(log.contains("[SelfTest] timed out"), log);
            assertTrue(new File(dir, "config/riftclient/capes/Sample Animated.png").isFile());
            assertTrue(new File(dir, "config/riftclient/skyboxes/Sample Sky.png").isFile());
        } finally {
            // The service is stopped even when an assertion fails.
            shop.stop();
        }
    }

    /** Runs the example on this class path with the system properties given; its output goes to out.log. */
    private static int run(File dir, int frames, String... properties) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-Dlog4j2.level=INFO", "-cp", System.getProperty("java.class.path")));
        command.addAll(List.of(properties));
        // The properties go before the class name because java treats everything after it as
        // program arguments.
        command.addAll(List.of(RiftExample.class.getName(), dir.getPath(), "854", "480", String.valueOf(frames)));
        // Standard error is merged into out.log, so the log assertions see both streams.
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start().waitFor();
    }
}
