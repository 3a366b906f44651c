package com.taltevel.helper.utils;

/**
 * The current game, player and role, as pay and the platform reports read them.
 */
public class User {
    /**
     * These start as empty strings, not null. gameId becomes null when ok_config.cfg has no
     * game.id.
     */
    public static String gameId = "";
    public static String channelUserId = "";
    public static String serverId = "";
    public static String roleId = "";
}
