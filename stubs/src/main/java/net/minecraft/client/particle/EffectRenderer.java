/* Stand-in for net.minecraft.client.particle.EffectRenderer of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

public class EffectRenderer {
    /** Live particles by texture layer (4) and by translucent/opaque (2). */
    @SuppressWarnings("unchecked")
    private List<EntityFX>[][] field_78876_b = new List[4][];

    public EffectRenderer() {
        for (int i = 0; i < field_78876_b.length; i++) {
            field_78876_b[i] = new List[] {new ArrayList<EntityFX>(), new ArrayList<EntityFX>()};
        }
    }

    /** Adds a particle to the first layer's opaque list, dropping the oldest beyond 4000 (ASM target of the particle limit). */
    public void func_78873_a(EntityFX effect) {
        List<EntityFX> layer = field_78876_b[0][1];
        if (layer.size() >= 4000) layer.remove(0);
        layer.add(effect);
    }
}
