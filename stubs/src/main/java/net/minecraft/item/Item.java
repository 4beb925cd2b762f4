/* Stand-in for net.minecraft.item.Item of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.item;

public class Item {
}
