package com.vk.fave

import android.content.Context
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.VideoAttachment
import com.vk.api.fave.FaveVideo
import com.vk.core.util.ToastUtils
import com.vk.dto.common.Favable
import com.vk.fave.entities.FaveMetaInfo

/** Adds things to the user's bookmarks and takes them out. */
object FaveController {
    /**
     * Adds the favable to bookmarks, or takes it out when it is there; on the server's answer it
     * takes the new state and the callback hears it (isFaved, favable).
     */
    @JvmStatic
    @JvmOverloads
    fun toggleFave(context: Context, favable: Favable, info: FaveMetaInfo?, callback: ((Boolean, Favable) -> Unit)? = null) {
        val faved = !favable.isFaved
        val request = when (favable) {
            is VideoAttachment -> FaveVideo(faved, favable.video.ownerId, favable.video.videoId, info?.ref)
            else -> throw IllegalArgumentException("Can't bookmark $favable")
        }
        request.toUiObservable().subscribe({
            favable.isFaved = faved
            callback?.invoke(faved, favable)
        }, { ToastUtils.showToast(R.string.err_text) })
    }
}
