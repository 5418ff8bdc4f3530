/*
 * Shows one suggestion's text and hands the row, its adapter and its view to a click listener.
 */
package com.vk.music.ui.c.a

import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

/** One search suggestion. */
class SearchSuggestionHolder(parent: ViewGroup, adapter: SearchSuggestionsAdapter) : RecyclerHolder<String>(R.layout.music_suggestion_item, parent) {
    init {
        itemView.setOnClickListener(SuggestionClickListener(this, adapter, itemView))
    }

    /**
     * The layout's root must be a TextView.
     */
    override fun onBind(item: String) {
        (itemView as TextView).text = item
    }
}
