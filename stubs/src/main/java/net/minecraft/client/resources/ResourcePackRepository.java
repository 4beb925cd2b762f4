/* Stand-in for net.minecraft.client.resources.ResourcePackRepository of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;
import net.minecraft.client.settings.GameSettings;

/** The packs in the resourcepacks folder (zips, and folders with a pack.mcmeta) and the selected ones, bottom first. */
public class ResourcePackRepository {
    /** rprDefaultResourcePack */
    public final IResourcePack field_110620_b;
    private final File dir;
    private List<Entry> all = new ArrayList<>();
    private final List<Entry> selected = new ArrayList<>();

    /** Scans dir and selects the packs the options name, in their order, as the game does at start. */
    public ResourcePackRepository(File dir, IResourcePack defaultPack, GameSettings settings) {
        this.dir = dir;
        this.field_110620_b = defaultPack;
        if (!dir.isDirectory()) dir.mkdirs();
        func_110611_a();
        for (String name : settings.field_151453_l)
            for (Entry e : all)
                if (e.func_110515_d().equals(name)) {
                    selected.add(e);
                    break;
                }
    }

    /** getRepositoryEntriesAll */
    public List<Entry> func_110609_b() { return Collections.unmodifiableList(new ArrayList<>(all)); }

    /** updateRepositoryEntriesAll: rescans the folder, keeping unchanged entries and dropping unreadable packs. */
    public void func_110611_a() {
        List<Entry> next = new ArrayList<>();
        File[] files = dir.listFiles(f -> f.isFile() && f.getName().endsWith(".zip")
                || f.isDirectory() && new File(f, "pack.mcmeta").isFile());
        for (File f : files == null ? new File[0] : files) {
            Entry e = new Entry(f);
            int i = all.indexOf(e);
            if (i >= 0) {
                next.add(all.get(i));
                continue;
            }
            try {
                e.load();
                next.add(e);
            } catch (Exception ignored) {
                // an unreadable pack is left out, as the game does
            }
        }
        all = next;
    }

    /** getDirResourcepacks */
    public File func_110612_e() { return dir; }

    /** getRepositoryEntries: the selected packs, bottom first. */
    public List<Entry> func_110613_c() { return Collections.unmodifiableList(new ArrayList<>(selected)); }

    /** setRepositories */
    public void func_148527_a(List<Entry> entries) {
        selected.clear();
        selected.addAll(entries);
    }

    /** One pack file or folder with its pack.mcmeta. */
    public static class Entry {
        private final File file;
        private String description;
        private int format;

        Entry(File file) {
            this.file = file;
        }

        /** Reads pack.mcmeta, as updateResourcePack does. */
        private void load() throws IOException {
            JsonObject pack = new JsonParser().parse(new String(read("pack.mcmeta"), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("pack");
            description = pack.get("description").isJsonPrimitive() ? pack.get("description").getAsString()
                    : pack.get("description").toString();
            format = pack.get("pack_format").getAsInt();
        }

        /** getResourcePack */
        public IResourcePack func_110514_c() {
            return () -> ImageIO.read(new ByteArrayInputStream(read("pack.png")));
        }

        /** getResourcePackName: the file or folder name. */
        public String func_110515_d() { return file.getName(); }

        /** getTexturePackDescription */
        public String func_110519_e() { return description; }

        /** getPackFormat: 1 for 1.8.9 packs. */
        public int func_183027_f() { return format; }

        private byte[] read(String name) throws IOException {
            if (file.isDirectory()) return Files.readAllBytes(new File(file, name).toPath());
            try (ZipFile zip = new ZipFile(file)) {
                ZipEntry z = zip.getEntry(name);
                if (z == null) throw new FileNotFoundException(name);
                try (InputStream in = zip.getInputStream(z)) {
                    return in.readAllBytes();
                }
            }
        }

        @Override
        public boolean equals(Object o) { return o instanceof Entry && toString().equals(o.toString()); }

        @Override
        public int hashCode() { return toString().hashCode(); }

        @Override
        public String toString() {
            return String.format("%s:%s:%d", file.getName(), file.isDirectory() ? "folder" : "zip", file.lastModified());
        }
    }
}
