/* Stand-in for net.minecraft.launchwrapper.IClassTransformer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.launchwrapper;

public interface IClassTransformer {
    byte[] transform(String p0, String p1, byte[] p2);
}
