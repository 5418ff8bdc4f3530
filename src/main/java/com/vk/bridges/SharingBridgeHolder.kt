/*
 * Holds one SharingBridge that sends a video as a plain-text link through the system chooser,
 * titled with the video's title.
 */
package com.vk.bridges

import android.content.Context
import android.content.Intent
import com.dalsaza.lite.attachments.VideoAttachment

/** Shares things outside the app for the shared modules. */
interface SharingBridge {
    fun share(context: Context, attachment: VideoAttachment)
}

object SharingBridgeHolder {
    private val bridge = object : SharingBridge {
        /** Offers the video's link to the apps that take text. */
        override fun share(context: Context, attachment: VideoAttachment) {
            // The link ends with the owner id and the video id joined by an underscore: owner 1
            // and video 2 end in video1_2.
            val link = "https://vk.com/video${attachment.video.ownerId}_${attachment.video.videoId}"
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
            context.startActivity(Intent.createChooser(send, attachment.video.title))
        }
    }

    @JvmStatic
    fun get(): SharingBridge = bridge
}
