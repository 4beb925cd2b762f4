/* Stand-in for net.minecraft.client.resources.IResourceManagerReloadListener of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.resources;

public interface IResourceManagerReloadListener {
    void func_110549_a(IResourceManager p0);
}
