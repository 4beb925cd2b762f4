/*
 * Shows the address of the server being played on, as typed in the server list, through
 * TextHudModule. In a local world, which has no server data, it reads "Singleplayer", and the
 * element can hide itself there.
 */
package dev.rift.client.module.impl;

import dev.rift.client.module.Category;
import dev.rift.client.module.TextHudModule;
import dev.rift.client.setting.BooleanSetting;

import net.minecraft.client.multiplayer.ServerData;

/** Shows the server you're on. */
public class ServerAddressModule extends TextHudModule {

    private final BooleanSetting hideInSingleplayer = add(new BooleanSetting("hideSingleplayer",
            "Hide in Singleplayer", "There is no server address in singleplayer worlds.", true));

    public ServerAddressModule() {
        super("serveraddress", "Server Address", "Shows the address of the server you're playing on.", "⚑",
                Category.HUD, 0.01, 0.40, "IP", "Label: Value");
    }

    @Override
    public boolean shouldRender() {
        return !hideInSingleplayer.isOn() || !mc.func_71356_B();
    }

    @Override
    protected String getValue(boolean preview) {
        ServerData server = mc.func_147104_D();
        // A LAN world you joined has server data and shows its address; your own world has none.
        return mc.func_71356_B() || server == null ? "Singleplayer" : server.field_78845_b;
    }
}
