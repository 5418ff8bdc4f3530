/*
 * An immutable title and link for sharing. fromVideo takes the video's title and builds the link
 * from the site's video prefix, with ownerId and videoId joined by an underscore.
 */
package com.vk.sharing.attachment;

import com.vk.dto.common.VideoFile;

/** What is shared: its title and its address on the site. */
public class Attachments {
    public final String title;
    public final String link;

    private Attachments(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public static Attachments fromVideo(VideoFile video) {
        // Owner -5 and video 7 end the link in "-5_7".
        return new Attachments(video.title, "https://vk.com/video" + video.ownerId + "_" + video.videoId);
    }
}
