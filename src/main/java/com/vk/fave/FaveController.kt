package com.vk.fave

import android.content.Context
import android.widget.Toast
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.attachments.VideoAttachment
import com.vk.api.fave.FavePage
import com.vk.api.fave.FaveVideo
import com.vk.dto.common.Favable
import com.vk.fave.entities.FaveMetaInfo
import io.reactivex.schedulers.Schedulers

/** Puts things into the user's bookmarks and takes them out. */
object FaveController {
    /**
     * Bookmarks the thing, or unbookmarks one already bookmarked; onSuccess hears the new state.
     * The first bookmark brings a tip about where bookmarks are, later ones a short note.
     */
    @JvmStatic
    @JvmOverloads
    fun toggleFave(context: Context, favable: Favable, info: FaveMetaInfo?, onSuccess: ((Boolean, Favable) -> Unit)? = null, onError: ((Throwable) -> Unit)? = null) {
        val add = !favable.isFaved
        val request = when (favable) {
            is ExtendedCommunityProfile -> FavePage(-favable.userProfile.uid, add)
            is VideoAttachment -> FaveVideo(add, favable.video.ownerId, favable.video.videoId, info?.referrer)
            else -> return
        }
        request.instantToSingle().subscribe({
            favable.isFaved = add
            if (add) Schedulers.io().scheduleDirect(ShowFaveTipTask(context, favable, info))
            onSuccess?.invoke(add, favable)
        }, {
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            onError?.invoke(it)
        })
    }
}
