/*
 * Turns a click on a track row into a call to a three-argument listener. It reads the bound item
 * at click time, not when the listener is created.
 */
package com.vk.music.ui.common

import android.view.View

import com.vk.dto.music.MusicTrack

internal class MusicTrackClickListener<T : Any>(
    private val builder: MusicTrackHolderBuilder<T>,
    private val listener: (View, MusicTrack, T) -> Unit,
    private val trackBuilder: MusicTrackViewHolderBuilder<T>
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Nothing fires when no item is bound. Otherwise the listener gets the view, the track
        // built from the item, and the item itself.
        builder.getItem()?.let {
            listener(view, trackBuilder.itemBuilder().invoke(it), it)
        }
    }
}
