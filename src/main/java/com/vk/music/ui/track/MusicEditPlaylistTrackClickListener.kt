/*
 * Hands the holder's item, if any, to the adapter's track handler, then redraws the holder's row
 * even when there is no item.
 */
package com.vk.music.ui.track

import android.view.View

internal class MusicEditPlaylistTrackClickListener(
    private val holder: MusicEditPlaylistTrackItemsAdapter,
    private val adapter: EditPlaylistTracksAdapter
) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.getItem()?.let {
            adapter.trackClickHandler(view, it)
        }

        adapter.notifyItemChanged(holder.getAdapterPosition())
    }
}
