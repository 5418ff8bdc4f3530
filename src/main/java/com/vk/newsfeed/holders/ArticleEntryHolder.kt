/*
 * Shows an article's title and its owner's name in a feed card.
 */
package com.vk.newsfeed.holders

import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.articles.ArticleFragment
import com.vk.articles.author_page.ArticleAuthorPageFragment
import com.vk.dto.articles.Article

/** An article in the feed: its title and author; a tap opens the article, the author line the author's page. */
class ArticleEntryHolder(parent: ViewGroup) : RecyclerHolder<Article>(R.layout.news_article, parent) {
    private val title = findView(R.id.news_article_title) as TextView
    private val author = findView(R.id.news_article_author) as TextView

    init {
        // The listeners are set once and read item at tap time, so they act on whichever article
        // is bound then.
        itemView.setOnClickListener { ArticleFragment.open(it.context, item) }
        author.setOnClickListener { ArticleAuthorPageFragment.Builder(item.ownerId).open(it.context) }
    }

    override fun onBind(item: Article) {
        title.text = item.title
        // If there is no owner, the author line is empty.
        author.text = item.owner?.name
    }
}
