package com.vk.fave

import android.content.Context
import com.dalsaza.lite.attachments.ArticleAttachment
import com.dalsaza.lite.attachments.SnippetAttachment
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.base.ApiUtils
import com.vk.api.fave.FaveToggle
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.articles.Article
import com.vk.dto.newsfeed.entries.FaveEntry
import com.vk.fave.entities.FaveMetaInfo
import com.vk.newsfeed.controllers.NewsfeedController

/**
 * The user's faves: articles and links go in and out. A toggle flips the thing's state at once and
 * asks the server; on success the callback gets the new state and an article's change goes out on
 * the feed's bus (event 117); on failure the callback hears the error (and flips it back).
 */
object FaveController {
    @JvmStatic
    fun isEnabled() = VKAccountManager.getCurrent().getUid() != 0

    @JvmStatic
    fun toggleFave(context: Context, favable: Any, metaInfo: FaveMetaInfo?, onSuccess: (Boolean, Any) -> Unit, onError: (Throwable) -> Unit) {
        val request = when (favable) {
            is ArticleAttachment -> favable.article.run {
                isFavorite = !isFavorite
                FaveToggle.article(isFavorite, ownerId, id)
            }
            is SnippetAttachment -> favable.run {
                isFaved = !isFaved
                FaveToggle.link(isFaved, url)
            }
            else -> throw IllegalArgumentException("Can't fave $favable")
        }
        request.paramString("track_code", metaInfo?.trackCode).toUiObservable().subscribe({
            val faved = (favable as? ArticleAttachment)?.isFaved ?: (favable as SnippetAttachment).isFaved
            onSuccess(faved, favable)
            updateFavable(favable)
        }, {
            ApiUtils.showError(context, it as? VKApiExecutionException ?: VKApiExecutionException(-1, it.message))
            onError(it)
        })
    }

    /** An article's toggle whose callback runs when it is done, either way (the state flipped back on failure). */
    @JvmStatic
    fun toggleFave(context: Context, article: Article, onDone: () -> Unit) =
            toggleFave(context, ArticleAttachment(article), FaveMetaInfo(article.trackCode), { _, _ -> onDone() }, {
                article.isFavorite = !article.isFavorite
                onDone()
            })

    /** Tells the other screens of an article's new fave state. */
    @JvmStatic
    fun updateFavable(favable: Any) {
        if (favable is ArticleAttachment) NewsfeedController.notifications.sendEvent(NewsfeedController.FAVE_CHANGED, FaveEntry(FaveEntry.FaveItem(favable)))
    }
}
