/*
 * Built by create() and optionally tied to a video with withVideo, which returns the same object
 * for chaining; video is null otherwise.
 */
package com.vk.dto.live;

import com.vk.dto.common.VideoFile;

/** Close the gifts panel of the live video. */
public class HideGiftsEvent {
    private VideoFile video;

    public static HideGiftsEvent create() {
        return new HideGiftsEvent();
    }

    public HideGiftsEvent withVideo(VideoFile video) {
        this.video = video;
        return this;
    }

    public VideoFile getVideo() {
        return video;
    }
}
