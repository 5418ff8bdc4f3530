/*
 * Wraps an Article and reads the fave state from it on each access.
 */
package com.dalsaza.lite.attachments

import com.vk.dto.articles.Article

/** An article as an attachment: shared, or kept in the faves. */
class ArticleAttachment(val article: Article) {
    val isFaved: Boolean
        get() = article.isFavorite
}
