/*
 * Holds its own copy of the tracks and makes a holder for each row. It passes itself so that a row
 * can reach trackClickHandler and isRemoved.
 */
package com.vk.music.ui.track

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.vk.dto.music.MusicTrack

/** The tracks of the playlist being edited; a tap on a row goes to trackClickHandler, which decides the row's state. */
class EditPlaylistTracksAdapter(val trackClickHandler: (View, MusicTrack) -> Unit, private val isRemoved: (MusicTrack) -> Boolean) :
        RecyclerView.Adapter<MusicEditPlaylistTrackItemsAdapter>() {
    private val tracks = ArrayList<MusicTrack>()

    fun setTracks(list: List<MusicTrack>) {
        // The list is copied, so later changes to the caller's list don't reach the rows until
        // setTracks runs again.
        tracks.clear()
        tracks.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Asks the function given at construction every time, keeping no state here.
     */
    fun isRemoved(track: MusicTrack) = isRemoved.invoke(track)

    override fun getItemCount() = tracks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MusicEditPlaylistTrackItemsAdapter(parent, this)

    override fun onBindViewHolder(holder: MusicEditPlaylistTrackItemsAdapter, position: Int) = holder.bind(tracks[position])
}
