/* Stand-in for net.minecraft.client.resources.SimpleReloadableResourceManager of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.resources;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraft.util.ResourceLocation;

/**
 * The game's resources: a location "domain:path" is looked up as assets/domain/path in the
 * selected packs, top pack first, then in the game's and the mods' own jars (the class path).
 */
public class SimpleReloadableResourceManager implements IReloadableResourceManager {
    private final List<IResourceManagerReloadListener> listeners = new ArrayList<>();
    /** Selected pack folders and zips, top first. */
    private List<File> packs = new ArrayList<>();

    /** getResource. */
    @Override
    public IResource func_110536_a(ResourceLocation location) throws IOException {
        String name = "assets/" + location.func_110624_b() + "/" + location.func_110623_a();
        for (File pack : packs) {
            if (pack.isDirectory()) {
                File f = new File(pack, name);
                if (f.isFile()) return () -> open(f);
            } else if (pack.isFile()) {
                try (ZipFile zip = new ZipFile(pack)) {
                    ZipEntry e = zip.getEntry(name);
                    if (e != null) {
                        byte[] data;
                        try (InputStream in = zip.getInputStream(e)) {
                            data = in.readAllBytes();
                        }
                        return () -> new ByteArrayInputStream(data);
                    }
                }
            }
        }
        ClassLoader loader = SimpleReloadableResourceManager.class.getClassLoader();
        if (loader.getResource(name) != null) return () -> loader.getResourceAsStream(name);
        throw new FileNotFoundException(location.toString());
    }

    private static InputStream open(File f) {
        try {
            return new FileInputStream(f);
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** registerReloadListener: the listener also loads the current resources at once. */
    @Override
    public void func_110542_a(IResourceManagerReloadListener listener) {
        listeners.add(listener);
        listener.func_110549_a(this);
    }

    /** reloadResources: switches to the given packs (in the repository's folder, bottom first) and tells every listener. */
    public void reload(File packDir, List<ResourcePackRepository.Entry> selected) {
        List<File> next = new ArrayList<>();
        for (ResourcePackRepository.Entry e : selected) next.add(0, new File(packDir, e.func_110515_d()));
        packs = next;
        for (IResourceManagerReloadListener l : new ArrayList<>(listeners)) l.func_110549_a(this);
    }
}
