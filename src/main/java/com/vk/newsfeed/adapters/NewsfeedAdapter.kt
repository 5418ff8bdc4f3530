/*
 * Maps each kind of feed item to a view type and a holder class, and binds every holder through
 * RecyclerHolder. The fixed kinds use types 0 to 3. A notification uses NOTIFICATION plus its own
 * viewType, and onCreateViewHolder subtracts NOTIFICATION again to pick the notification layout.
 */
package com.vk.newsfeed.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.dalsaza.lite.data.Post
import com.dalsaza.lite.data.UserNotification
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.dto.articles.Article
import com.vk.dto.newsfeed.entries.RecommendedProfiles
import com.vk.dto.newsfeed.entries.ShitAttachment
import com.vk.lists.SimpleAdapter
import com.vk.newsfeed.holders.AdPostHolder
import com.vk.newsfeed.holders.ArticleEntryHolder
import com.vk.newsfeed.holders.PostEntryHolder
import com.vk.newsfeed.holders.RecommendedProfilesHolder
import com.vk.newsfeed.items.notifications.UserNotificationHolder

/** The feed's rows: each entry by the holder of its kind; a notification's view type is its kind within its style. */
class NewsfeedAdapter : SimpleAdapter<Any, RecyclerView.ViewHolder>() {
    /**
     * Any item that is none of the four kinds is cast to UserNotification, so an item of any other
     * type throws here.
     */
    override fun getItemViewType(position: Int) = when (val entry = getItem(position)) {
        is Post -> POST
        is ShitAttachment -> AD
        is RecommendedProfiles -> RECOMMENDED
        is Article -> ARTICLE
        else -> NOTIFICATION + (entry as UserNotification).viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        POST -> PostEntryHolder(parent)
        AD -> AdPostHolder(parent)
        RECOMMENDED -> RecommendedProfilesHolder(parent)
        ARTICLE -> ArticleEntryHolder(parent)
        else -> UserNotificationHolder.create(parent, viewType - NOTIFICATION)
    }

    /**
     * Every holder made above is treated as a RecyclerHolder of Any and is given the item at this
     * position.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = (holder as RecyclerHolder<Any>).bind(getItem(position))

    companion object {
        const val POST = 0
        const val AD = 1
        const val RECOMMENDED = 2
        const val ARTICLE = 3
        // This offset keeps notification types apart from 0 to 3 as long as notification viewTypes
        // are not negative. For example, a notification with viewType 2 gets type 102, and
        // onCreateViewHolder passes 2 back to UserNotificationHolder.create.
        const val NOTIFICATION = 100
    }
}
