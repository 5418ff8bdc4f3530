/*
 * Shares an article as plain text, its URL, through a chooser titled with the article's title;
 * get() returns the object itself so Java callers can reach share.
 */
package com.vk.bridges

import android.app.Activity
import android.content.Intent
import com.dalsaza.lite.attachments.ArticleAttachment

/** Sharing to other apps. */
object SharingBridgeProvider {
    @JvmStatic
    fun get() = this

    /** The article's link through the system's share sheet. */
    fun share(activity: Activity, attachment: ArticleAttachment) {
        val text = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, attachment.article.url)
        activity.startActivity(Intent.createChooser(text, attachment.article.title))
    }
}
