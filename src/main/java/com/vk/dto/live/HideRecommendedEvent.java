/*
 * A data-less event made by create(), a fresh instance on each call.
 */
package com.vk.dto.live;

/** Close the recommended videos of the live screen. */
public class HideRecommendedEvent {
    public static HideRecommendedEvent create() {
        return new HideRecommendedEvent();
    }
}
