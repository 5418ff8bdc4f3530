/*
 * publish and send are two halves joined through the companion's pending field. publish stores
 * itself there before opening the editor. send builds a wall post request with optional
 * coordinates and place id, runs it, and reports both to the optional Callback and to the per-call
 * onDone.
 */
package com.dalsaza.lite.utils

import android.content.Context
import com.dalsaza.lite.api.wall.WallPost
import com.vk.api.base.ApiCallback
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.common.GeoLocation
import com.vk.mediastore.system.MediaStoreEntry
import com.vk.newsfeed.controllers.NewsfeedController
import com.vk.newsfeed.posting.PostingFragment

/**
 * Publishes a post through the post editor: publish() opens the editor with the text and media,
 * whose send posts them (with the place picked there) on the user's wall through this publisher;
 * the callback hears how it went and the feed hears of the new post (event 101).
 */
class PostPublisher(private val callback: Callback?) {
    interface Callback {
        fun onPublishStarted()

        fun onPublishFailed()

        fun onPublished(id: Int)
    }

    fun publish(context: Context, text: CharSequence?, media: List<MediaStoreEntry>?) {
        pending = this
        // Null media opens the editor with an empty list; null text stays null.
        PostingFragment.Builder(text?.toString(), media.orEmpty()).open(context)
    }

    /** Posts the message with the attachments ("photo1_2,file:///...") at the place; onDone gets the error or null. */
    fun send(message: String, attachments: String, place: GeoLocation?, onDone: (VKApiExecutionException?) -> Unit) {
        callback?.onPublishStarted()
        val request = WallPost(message, attachments)
        // Coordinates are sent only with a place, and place_id only when its id is positive, so a
        // picked point with id 0 sends lat and long alone.
        if (place != null) {
            request.paramString("lat", place.latitude.toString()).paramString("long", place.longitude.toString())
            if (place.id > 0) request.paramInt("place_id", place.id)
        }
        request.setCallback(object : ApiCallback<Int> {
            // On success the order is: the callback, then the feed event with the new post id,
            // then onDone(null).
            override fun onSuccess(result: Int) {
                callback?.onPublished(result)
                NewsfeedController.notifications.sendEvent(NewsfeedController.POST_PUBLISHED, result)
                onDone(null)
            }

            override fun onError(ex: VKApiExecutionException) {
                callback?.onPublishFailed()
                onDone(ex)
            }
        }).exec()
    }

    companion object {
        /** The publisher whose editor is open. */
        var pending: PostPublisher? = null
    }
}
