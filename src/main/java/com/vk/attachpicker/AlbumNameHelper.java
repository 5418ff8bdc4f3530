/*
 * Maps a media type code to the localized name of its all-items album, resolving the string
 * through the application context that Picker exposes.
 */
package com.vk.attachpicker;

import com.vk.audio.R;

/**
 * Names of the album that holds everything of one media type (111 photos, 333 videos, else both).
 */
public final class AlbumNameHelper {

    private AlbumNameHelper() {
    }

    public static String getAlbumName(int mediaType) {
        int name = mediaType == 111 ? R.string.attach_all_photos
                : mediaType == 333 ? R.string.attach_all_videos : R.string.attach_all_media;
        return Picker.getAppContext().getString(name);
    }

}
