/*
 * Holds the client's name, version, logger and a shared config directory, lists the images in a
 * folder, and opens links or folders with the operating system. openUrl and open both end in
 * openUri, which picks a launcher command by OS name and falls back to Desktop if starting that
 * command throws.
 */
package dev.rift.client.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Shared constants and small platform helpers. */
public final class Folders {

    public static final String NAME = "Rift Client";
    public static final String VERSION = "1.0.0";

    public static final Logger LOG = LogManager.getLogger(NAME);

    /**
     * Volatile so that a directory set by setConfigDir on one thread is seen by readers on other
     * threads.
     */
    private static volatile File configDir = new File("config", "riftclient");

    private Folders() {
    }

    /** Sets the directory used for persistence and creates it if missing. */
    public static void setConfigDir(File dir) {
        configDir = dir;
        configDir.mkdirs();
    }

    public static File configDir() {
        return configDir;
    }

    public static File dir(String relative) {
        File d = new File(configDir, relative);
        // If creation fails, the File is still returned, so the caller may get a path that does
        // not exist.
        if (!d.isDirectory() && !d.mkdirs()) {
            LOG.warn("Could not create {}", d);
        }
        return d;
    }

    /** The image files in a folder (PNG/JPG), name-sorted. */
    public static List<File> images(File dir) {
        File[] files = dir.listFiles();
        // listFiles() returns null when the folder is missing, is not a directory or cannot be
        // read; that counts as an empty library.
        if (files == null) return Collections.emptyList();
        List<File> out = new ArrayList<>();
        for (File f : files) {
            // Extensions match case-insensitively under a fixed locale, so "CAPE.PNG" is accepted
            // whatever the default locale.
            String n = f.getName().toLowerCase(Locale.ROOT);
            if (f.isFile() && (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg"))) out.add(f);
        }
        out.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return out;
    }

    /** Opens an http(s) URL in the default browser. Non-http(s) links are ignored. */
    public static void openUrl(String url) {
        if (url == null) {
            return;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        if (!lower.startsWith("https://") && !lower.startsWith("http://")) {
            return;
        }
        openUri(url);
    }

    /** Opens a local folder in the system file manager. */
    public static void open(File dir) {
        dir.mkdirs();
        openUri(dir.toURI().toString());
    }

    private static void openUri(String uri) {
        // A missing os.name gives an empty string, which matches neither check and so uses
        // xdg-open.
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        try {
            if (os.contains("win")) {
                new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", uri).start();
            } else if (os.contains("mac")) {
                new ProcessBuilder("open", uri).start();
            } else {
                new ProcessBuilder("xdg-open", uri).start();
            }
        } catch (IOException e) {
            // This is reached only when the process cannot start, since the launched process's
            // exit status is never checked.
            try {
                Desktop.getDesktop().browse(URI.create(uri));
            } catch (Exception e2) {
                LOG.warn("Could not open {}", uri, e2);
            }
        }
    }
}
