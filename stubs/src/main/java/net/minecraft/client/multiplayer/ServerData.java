/* Stand-in for net.minecraft.client.multiplayer.ServerData of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.multiplayer;

public class ServerData {
    public String field_78845_b;
    public boolean func_181041_d() { return false; }
}
