/*
 * Implements ShopPlatform against the running game client: settings come from RiftClient, while
 * account values and the server join go through the shared client held in mc.
 */
package dev.rift.client.shop;

import dev.rift.client.RiftClient;

import java.util.UUID;

import net.minecraft.class_310;

/** Minecraft-backed platform: the client settings and the live session. */
public final class McShopPlatform implements ShopPlatform {
    private final class_310 mc = class_310.method_1551();

    @Override
    public String shopServerSetting() {
        // With no settings loaded the server setting reads as an empty string rather than null.
        return RiftClient.settings() != null ? RiftClient.settings().shopServer.get() : "";
    }

    @Override
    public boolean showHats() {
        // Hats default to shown when no settings exist.
        return RiftClient.settings() == null || RiftClient.settings().showHats.isOn();
    }

    @Override
    public String username() {
        return mc.method_1548().method_1676();
    }

    @Override
    public UUID uuid() {
        return mc.method_1548().method_44717();
    }

    @Override
    public String accessToken() {
        return mc.method_1548().method_1674();
    }

    @Override
    public void joinServer(UUID uuid, String accessToken, String serverHash) throws Exception {
        // Any exception from the join propagates to the caller unchanged.
        mc.method_1495().joinServer(uuid, accessToken, serverHash);
    }
}
