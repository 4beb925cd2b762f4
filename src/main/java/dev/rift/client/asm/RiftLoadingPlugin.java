/*
 * Forge coremod entry point. FML finds it through the jar manifest's FMLCorePlugin attribute and
 * registers the transformer it names, so RiftTransformer's patches apply as the game's classes
 * load. FMLCorePluginContainsFMLMod in the same manifest lets the @Mod class in this jar load too.
 */
package dev.rift.client.asm;

import java.util.Map;

import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

/**
 * Names {@link RiftTransformer} to FML; nothing else is set up at load time.
 */
public class RiftLoadingPlugin implements IFMLLoadingPlugin {

    @Override
    public String[] getASMTransformerClass() {
        return new String[]{RiftTransformer.class.getName()};
    }

    @Override
    public String getModContainerClass() {
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    @Override
    public void injectData(Map<String, Object> data) {
    }

    @Override
    public String getAccessTransformerClass() {
        return null;
    }
}
