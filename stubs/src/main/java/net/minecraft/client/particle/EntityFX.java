/* Stand-in for net.minecraft.client.particle.EntityFX of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.particle;

import net.minecraft.entity.Entity;

public class EntityFX extends Entity {
}
