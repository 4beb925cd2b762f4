/* Stand-in for net.minecraft.client.resources.ResourcePackRepository of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.resources;

import java.io.File;
import java.util.List;

public class ResourcePackRepository {
    public List<ResourcePackRepository.Entry> func_110609_b() { return null; }
    public void func_110611_a() {}
    public File func_110612_e() { return null; }
    public List<ResourcePackRepository.Entry> func_110613_c() { return null; }
    public void func_148527_a(List<ResourcePackRepository.Entry> p0) {}
    public static class Entry {
        public String func_110515_d() { return null; }
    }
}
