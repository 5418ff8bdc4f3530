/*
 * Turns the swipe gesture off once, at construction, for every instance, including those inflated
 * from layout through this two-argument constructor.
 */
package com.vk.music.playlist.modern

import android.content.Context
import android.util.AttributeSet
import com.vk.lists.RecyclerPaginatedView

/** The playlist screen's list, without pull-to-refresh: the screen reloads through its own controls. */
class PlaylistRecyclerPaginationView(context: Context, attrs: AttributeSet?) : RecyclerPaginatedView(context, attrs) {
    init {
        setSwipeRefreshEnabled(false)
    }
}
