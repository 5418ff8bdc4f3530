/*
 * Binds a post's formatted time and its text. The comments button opens the comments screen for
 * the bound post's owner and id.
 */
package com.vk.newsfeed.holders

import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.data.Post
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.core.util.TimeUtils
import com.vk.wall.CommentsFragment

/** A post in the feed: its time and text; the comments action opens its comments. */
class PostEntryHolder(parent: ViewGroup) : RecyclerHolder<Post>(R.layout.news_post, parent) {
    private val date = findView(R.id.news_post_date) as TextView
    private val text = findView(R.id.news_post_text) as TextView

    init {
        // Reads item at tap time, so the click follows the post that is bound then.
        findView(R.id.news_post_comments).setOnClickListener { CommentsFragment.Builder(item.ownerId, item.id).open(it.context) }
    }

    override fun onBind(item: Post) {
        date.text = TimeUtils.formatTime(item.date, false)
        text.text = item.text
    }
}
