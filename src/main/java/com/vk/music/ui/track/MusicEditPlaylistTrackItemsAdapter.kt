/*
 * Binds one row of a playlist edit list. The row's text is the artist and title, its
 * strike-through follows the owning adapter's removal state, and taps go to a click listener that
 * gets this holder and that adapter.
 */
package com.vk.music.ui.track

import android.graphics.Paint
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.dto.music.MusicTrack

/** A row of the playlist being edited: the track, struck out while it is to be removed. */
class MusicEditPlaylistTrackItemsAdapter(parent: ViewGroup, private val adapter: EditPlaylistTracksAdapter) :
        RecyclerHolder<MusicTrack>(R.layout.music_edit_track_item, parent) {
    private val title = itemView.findViewById<TextView>(R.id.music_edit_track_title)

    init {
        itemView.setOnClickListener(MusicEditPlaylistTrackClickListener(this, adapter))
    }

    override fun onBind(item: MusicTrack) {
        val removed = adapter.isRemoved(item)
        title.text = "${item.artist} — ${item.title}"
        // Only the strike-through bit is set or cleared, so other paint flags on the title survive
        // when a recycled row is bound again.
        title.paintFlags = if (removed) title.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG else title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }
}
