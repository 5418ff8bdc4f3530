/*
 * Built by create() and optionally tied to a video through withVideo, which returns the same
 * object for chaining; video is null otherwise.
 */
package com.vk.dto.live;

import com.vk.dto.common.VideoFile;

/** Open the gifts panel of the live video. */
public class ShowGiftsEvent {
    private VideoFile video;

    public static ShowGiftsEvent create() {
        return new ShowGiftsEvent();
    }

    public ShowGiftsEvent withVideo(VideoFile video) {
        this.video = video;
        return this;
    }

    public VideoFile getVideo() {
        return video;
    }
}
