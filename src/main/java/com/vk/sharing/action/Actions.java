/*
 * Holds one flag, whether share copies the link; instances come only from fromVideo.
 */
package com.vk.sharing.action;

import com.vk.dto.common.VideoFile;

/** What the share sheet offers beside sending: copying the link, for a video. */
public class Actions {
    public final boolean copyLink;

    private Actions(boolean copyLink) {
        this.copyLink = copyLink;
    }

    public static Actions fromVideo(VideoFile video) {
        // Always allows copying the link.
        return new Actions(true);
    }
}
