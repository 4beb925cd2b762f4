/* Stand-in for net.minecraftforge.fml.relauncher.IFMLLoadingPlugin of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraftforge.fml.relauncher;

import java.util.Map;

/** A coremod: FML reads it from the jar manifest's FMLCorePlugin entry before the game loads. */
public interface IFMLLoadingPlugin {
    /** Class names of the IClassTransformers to register. */
    String[] getASMTransformerClass();

    /** A mod container class, or null. */
    String getModContainerClass();

    /** A class run before the game loads, or null. */
    String getSetupClass();

    /** Data from FML: mcLocation, coremodList, runtimeDeobfuscationEnabled, coremodLocation. */
    void injectData(Map<String, Object> data);

    /** An access transformer class, or null. */
    String getAccessTransformerClass();
}
