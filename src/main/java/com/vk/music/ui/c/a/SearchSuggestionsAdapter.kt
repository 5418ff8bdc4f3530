/*
 * Holds the suggestion strings and makes a holder for each one, passing itself so that a row can
 * reach the handler.
 */
package com.vk.music.ui.c.a

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/** Search suggestions; a tapped one goes to the handler. */
class SearchSuggestionsAdapter(val handler: Handler) : RecyclerView.Adapter<SearchSuggestionHolder>() {
    interface Handler {
        fun onSuggestionClick(text: String)
    }

    private val suggestions = ArrayList<String>()

    fun setSuggestions(list: List<String>) {
        // The whole list is replaced and redrawn, so an empty list clears every row.
        suggestions.clear()
        suggestions.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = suggestions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SearchSuggestionHolder(parent, this)

    override fun onBindViewHolder(holder: SearchSuggestionHolder, position: Int) = holder.bind(suggestions[position])
}
