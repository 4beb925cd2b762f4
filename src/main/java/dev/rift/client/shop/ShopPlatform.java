/*
 * Interface through which the shop reads account identity and settings and performs the session
 * join; McShopPlatform implements it.
 */
package dev.rift.client.shop;

import java.util.UUID;

/**
 * The shop's view of Minecraft — the account, the live session, and settings.
 */
public interface ShopPlatform {
    /** The configured shop server setting. */
    String shopServerSetting();

    /**
     * Whether hats should be drawn.
     */
    boolean showHats();

    String username();

    UUID uuid();

    String accessToken();

    /** Session-server join for the given profile. */
    void joinServer(UUID uuid, String accessToken, String serverHash) throws Exception;
}
