/*
 * Returns a fixed player tag and keeps no state: true gives vk_player_cache and false gives
 * vk_player.
 */
package com.vk.vigo;

/**
 * Stands in for the Vigo quality-of-experience SDK's bridge: it names the player for Vigo's
 * reports, which here only go to the log (see {@link VigoDelegate}).
 */
public class VigoBridgeInstance {
    /** Players that read from the cache report apart from those that stream. */
    public static String getPlayerTag(boolean withCache) {
        return withCache ? "vk_player_cache" : "vk_player";
    }
}
