/* Stand-in for net.minecraft.client.multiplayer.ServerData of the host (Minecraft 1.8.9 / Forge / LWJGL / authlib): only what Rift Client uses. */
package net.minecraft.client.multiplayer;

public class ServerData {
    public String field_78845_b;
    private final boolean lan;

    /** A server by its name (not kept here) and address; lan marks one found on the local network. */
    public ServerData(String name, String address, boolean lan) {
        field_78845_b = address;
        this.lan = lan;
    }

    /** isOnLAN. */
    public boolean func_181041_d() { return lan; }
}
