package com.vk.music.ui.track

import android.view.View

import com.vk.dto.music.MusicTrack

internal class MusicEditPlaylistTrackClickListener(
    private val adapter: MusicEditPlaylistTrackItemsAdapter,
    private val holder: EditPlaylistTracksAdapter
) : View.OnClickListener {

    override fun onClick(view: View) {
        (adapter.getItem() as MusicTrack?)?.let {
            holder.trackClickHandler(view, it)
        }

        // This runs on every click, even when no track is bound and the handler is skipped.
        holder.notifyItemChanged(adapter.getAdapterPosition())
    }
}
