/*
 * Forwards a tap to the adapter handler with the holder's item, and ignores taps when there is no
 * item.
 */
package com.vk.music.ui.c.a

import android.view.View

internal class SuggestionClickListener(
    private val holder: SearchSuggestionHolder,
    private val adapter: SearchSuggestionsAdapter,
    private val view: View
) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.getItem()?.let {
            adapter.handler.onSuggestionClick(it)
        }
    }
}
