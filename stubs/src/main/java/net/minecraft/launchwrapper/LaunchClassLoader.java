/* Stand-in for net.minecraft.launchwrapper.LaunchClassLoader of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.launchwrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the game and the mod child-first from its sources and runs the registered transformers
 * over each class it defines.
 */
public class LaunchClassLoader extends URLClassLoader {
    private final List<IClassTransformer> transformers = new ArrayList<>();
    /**
     * Loaded parent-first. LWJGL is among them so that the game and lwjgl_util (glu.Project, from
     * the parent's class path) share one GL11 and its matrix state.
     */
    private final List<String> exclusions = new ArrayList<>(Arrays.asList(
            "java.", "javax.", "jdk.", "sun.", "org.junit.", "org.opentest4j.", "org.lwjgl.", "net.minecraft.launchwrapper."));

    public LaunchClassLoader(URL[] sources) {
        super(sources, LaunchClassLoader.class.getClassLoader());
    }

    /** Loads the transformer class through this loader, instantiates it and adds it to the chain. */
    public void registerTransformer(String className) {
        try {
            transformers.add((IClassTransformer) loadClass(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register transformer " + className, e);
        }
    }

    /** Classes whose name starts with prefix are loaded parent-first and never transformed. */
    public void addClassLoaderExclusion(String prefix) {
        exclusions.add(prefix);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : exclusions) {
            if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                try {
                    c = findClass(name);
                } catch (ClassNotFoundException notInSources) {
                    return super.loadClass(name, resolve);
                }
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        URL url = findResource(name.replace('.', '/') + ".class");
        if (url == null) throw new ClassNotFoundException(name);
        byte[] bytes;
        try (InputStream in = url.openStream()) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        for (IClassTransformer transformer : transformers) {
            bytes = transformer.transform(name, name, bytes);
        }
        // The class's code source is the jar or folder it came from, as the game's loader has it.
        String where = url.toString().substring(0, url.toString().length() - name.length() - ".class".length());
        if (where.startsWith("jar:")) where = where.substring(4, where.length() - 2);
        try {
            return defineClass(name, bytes, 0, bytes.length, new CodeSource(new URL(where), (CodeSigner[]) null));
        } catch (MalformedURLException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
