/*
 * Starts LiveSwipeFragment through its builder with the owner, the key of the first video and a
 * combined referrer; a null activity opens nothing.
 */
package com.dalsaza.lite.utils;

import android.app.Activity;

import com.dalsaza.lite.api.models.VideoOwner;
import com.dalsaza.lite.live.views.liveswipe.LiveSwipeFragment;
import com.vk.dto.common.VideoFile;

/** Opens the live videos screen. */
public class VKLiveUtils {
    /**
     * The live videos of the owner (0: everyone's), the video first when given; the referrer and
     * the place it was opened from go to the pages' statistics.
     */
    public static void openLives(Activity activity, int ownerId, VideoFile video, String referrer, String source) {
        if (activity == null) {
            return;
        }
        // Referrer "a" with source "b" gives "a/b". A null source leaves the referrer alone, while
        // a null referrer with a source gives "null/b".
        new LiveSwipeFragment.Builder()
                .setOwner(ownerId)
                .setFirst(video != null ? VideoOwner.makeKey(video.ownerId, video.videoId) : null)
                .setReferrer(source != null ? referrer + "/" + source : referrer)
                .open(activity);
    }
}
