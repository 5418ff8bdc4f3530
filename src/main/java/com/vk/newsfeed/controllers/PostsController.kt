/*
 * Holds actions on feed entries as a singleton. like sends a like or unlike request for the
 * entry's video, broadcasts the outcome on the feed's notification center, and shows a toast if
 * the request fails.
 */
package com.vk.newsfeed.controllers

import android.content.Context
import android.widget.Toast
import com.dalsaza.lite.R
import com.dalsaza.lite.api.video.VideoLike
import com.vk.dto.common.VideoFile
import com.vk.dto.newsfeed.entries.Videos

/** The actions on feed entries. */
object PostsController {
    /**
     * Likes the entry's video (liked false: takes the like back). The server's answer goes out as
     * event 102 with a copy of the video in its new state, to every screen showing it.
     */
    @JvmStatic
    fun like(entry: Videos, liked: Boolean, context: Context, trackCode: String?) {
        // An entry without an attached video file is ignored: no request is sent and no event goes
        // out.
        val video = entry.attachment()?.videoFile() ?: return
        // On success, a new VideoFile is built from the ids, the new like state, the returned
        // count and the old repost figures, and then broadcast. Any failure only shows a toast.
        VideoLike(video.ownerId, video.videoId, liked).setTrackCode(trackCode).toUiObservable().subscribe({ count ->
            val changed = VideoFile().apply {
                ownerId = video.ownerId
                videoId = video.videoId
                this.liked = liked
                likesCount = count
                reposted = video.reposted
                repostsCount = video.repostsCount
                commentsCount = -1
            }
            NewsfeedController.notifications.sendEvent(102, Videos.fromVideo(changed))
        }, { Toast.makeText(context, R.string.err_text, Toast.LENGTH_SHORT).show() })
    }
}
