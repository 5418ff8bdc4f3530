/*
 * Sends bookmark toggles to the server and updates the local objects. The Favable overload covers
 * community pages and videos: it flips isFaved only after the request succeeds and schedules a tip
 * for an addition. The Any overload covers articles and links: it flips the state before sending
 * and leaves reverting to the caller, as the Article overload does. Successful article toggles are
 * then broadcast through NewsfeedController so other screens can follow.
 */
package com.vk.fave

import android.content.Context
import android.widget.Toast
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.attachments.ArticleAttachment
import com.dalsaza.lite.attachments.SnippetAttachment
import com.dalsaza.lite.attachments.VideoAttachment
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.base.ApiUtils
import com.vk.api.fave.FavePage
import com.vk.api.fave.FaveToggle
import com.vk.api.fave.FaveVideo
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.articles.Article
import com.vk.dto.common.Favable
import com.vk.dto.newsfeed.entries.FaveEntry
import com.vk.fave.entities.FaveMetaInfo
import com.vk.newsfeed.controllers.NewsfeedController
import io.reactivex.schedulers.Schedulers

/** Puts things into the user's bookmarks and takes them out: pages and videos (Favable), articles and links. */
object FaveController {
    /**
     * Bookmarks the thing, or unbookmarks one already bookmarked; onSuccess hears the new state.
     * The first bookmark brings a tip about where bookmarks are, later ones a short note.
     */
    @JvmStatic
    @JvmOverloads
    fun toggleFave(context: Context, favable: Favable, info: FaveMetaInfo?, onSuccess: ((Boolean, Favable) -> Unit)? = null, onError: ((Throwable) -> Unit)? = null) {
        // The wanted state is the opposite of the current one, read before anything changes.
        val add = !favable.isFaved
        // A community is addressed by its negated uid, so uid 42 becomes -42. Any other Favable
        // returns at once, with no request and neither callback called.
        val request = when (favable) {
            is ExtendedCommunityProfile -> FavePage(-favable.userProfile.uid, add)
            is VideoAttachment -> FaveVideo(add, favable.video.ownerId, favable.video.videoId, info?.referrer)
            else -> return
        }
        // isFaved changes only on success, so a failure leaves the old state.
        request.instantToSingle().subscribe({
            favable.isFaved = add
            // Only an addition brings the tip task, which runs on the io scheduler.
            if (add) Schedulers.io().scheduleDirect(ShowFaveTipTask(context, favable, info))
            onSuccess?.invoke(add, favable)
        }, {
            // A failure shows the exception message as a short toast before onError.
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            onError?.invoke(it)
        })
    }

    @JvmStatic
    fun isEnabled() = VKAccountManager.getCurrent().getUid() != 0

    /**
     * Unlike the Favable overload, this flips the state before the request and never reverts it,
     * so onError callers must flip it back. Anything but an article or link throws
     * IllegalArgumentException.
     */
    @JvmStatic
    fun toggleFave(context: Context, favable: Any, metaInfo: FaveMetaInfo?, onSuccess: (Boolean, Any) -> Unit, onError: (Throwable) -> Unit) {
        val request = when (favable) {
            is ArticleAttachment -> favable.article.run {
                // The new state is set first and then sent, so the request asks for that state.
                isFavorite = !isFavorite
                FaveToggle.article(isFavorite, ownerId, id)
            }
            is SnippetAttachment -> favable.run {
                isFaved = !isFaved
                FaveToggle.link(isFaved, url)
            }
            else -> throw IllegalArgumentException("Can't fave $favable")
        }
        // The source of metaInfo goes out as track_code.
        request.paramString("track_code", metaInfo?.source).toUiObservable().subscribe({
            // The state is read back from the attachment: an article's isFaved, else the
            // snippet's. The cast holds because only these two types get this far.
            val faved = (favable as? ArticleAttachment)?.isFaved ?: (favable as SnippetAttachment).isFaved
            onSuccess(faved, favable)
            updateFavable(favable)
        }, {
            // Failures that are not API errors are wrapped as one with code -1, so showError
            // always gets the same type.
            ApiUtils.showError(context, it as? VKApiExecutionException ?: VKApiExecutionException(-1, it.message))
            onError(it)
        })
    }

    /** An article's toggle whose callback runs when it is done, either way (the state flipped back on failure). */
    @JvmStatic
    fun toggleFave(context: Context, article: Article, onDone: () -> Unit) =
            toggleFave(context, ArticleAttachment(article), FaveMetaInfo(article.trackCode), { _, _ -> onDone() }, {
                // The state was flipped before the request, so a failure flips it back.
                article.isFavorite = !article.isFavorite
                onDone()
            })

    /** Tells the other screens of an article's new fave state. */
    @JvmStatic
    fun updateFavable(favable: Any) {
        // Only articles send FAVE_CHANGED, wrapped in FaveEntry; other objects are ignored.
        if (favable is ArticleAttachment) NewsfeedController.notifications.sendEvent(NewsfeedController.FAVE_CHANGED, FaveEntry(FaveEntry.FaveItem(favable)))
    }
}
