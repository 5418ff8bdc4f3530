/*
 * Wraps a VideoFile as a favable attachment whose fave state lives in the video, and asks the
 * platform download manager whether it knows any of the video's file URLs.
 */
package com.dalsaza.lite.attachments

import android.app.DownloadManager
import android.content.Context
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.Favable
import com.vk.dto.common.VideoFile
import java.io.Serializable

/** A video attached to a post or message. */
open class VideoAttachment(@JvmField val video: VideoFile) : Favable, Serializable {
    fun videoFile() = video

    /**
     * Reads and writes go straight to video.favorite, so every holder of the same VideoFile sees
     * the change.
     */
    override var isFaved: Boolean
        get() = video.favorite
        set(value) {
            video.favorite = value
        }

    /**
     * Two attachments are equal when their videos are equal; hashCode follows the video to stay
     * consistent with that.
     */
    override fun equals(other: Any?) = other is VideoAttachment && other.video == video

    override fun hashCode() = video.hashCode()

    companion object {
        /** Whether the platform's download manager is fetching or holds a file of the video. */
        @JvmStatic
        fun inDownloadManager(video: VideoFile): Boolean {
            val urls = listOf(video.qualityUrl2, video.qualityUrl3, video.qualityUrl4, video.qualityUrl5, video.qualityUrl6, video.qualityUrl7, video.qualityUrl8)
            val manager = AppContextHolder.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The query has no filter, so every download the manager lists is scanned; use closes
            // the cursor even on the early return.
            manager.query(DownloadManager.Query()).use { cursor ->
                val uri = cursor.getColumnIndex(DownloadManager.COLUMN_URI)
                while (cursor.moveToNext()) {
                    if (urls.contains(cursor.getString(uri))) return true
                }
            }
            return false
        }
    }
}
