/*
 * Collects settings through chained calls that each return the builder itself, and build makes a
 * row that keeps a reference to it. itemBuilder takes each item as the track itself, so items must
 * be MusicTrack instances.
 */
package com.vk.music.ui.common

import android.view.View
import android.view.ViewGroup
import com.vk.dto.music.MusicTrack
import com.vk.music.model.PlayerModel

/**
 * Builds the rows of a track list: what leads a row (its number, its cover or the play state), the
 * colour of the current track's row, the row's style and what its clicks do.
 */
class MusicTrackViewHolderBuilder<T : Any> {
    /**
     * Read by each row: the click, action and visibility settings when the row is made, and the
     * player models and colour on every bind.
     */
    internal var numberModel: PlayerModel? = null
    internal var cover = false
    internal var coverModel: PlayerModel? = null
    internal var playStateModel: PlayerModel? = null
    internal var highlightModel: PlayerModel? = null
    internal var highlightColor = 0
    internal var style = 0
    internal var click: ((View, MusicTrack, T) -> Unit)? = null
    internal var actionClick: ((View, MusicTrack, T) -> Unit)? = null

    /** Leads with the row's number, or a play mark on the player's current track. */
    fun withNumber(model: PlayerModel) = apply { numberModel = model }

    /**
     * A cover alone, with no play mark over it.
     */
    fun withCover() = apply { cover = true }

    /** Leads with the cover, under the play state while the track is the player's. */
    fun withCover(model: PlayerModel) = apply {
        cover = true
        coverModel = model
    }

    /** Leads with a play or pause mark of the track as the player stands. */
    fun withPlayState(model: PlayerModel) = apply { playStateModel = model }

    /** The row of the player's current track takes the colour. */
    fun withHighlight(model: PlayerModel, color: Int) = apply {
        highlightModel = model
        highlightColor = color
    }

    /** The theme the row is made in (0: the list's own). */
    fun withStyle(style: Int) = apply { this.style = style }

    /**
     * The listener is called with the clicked view, the item's track and the item.
     */
    fun onClick(listener: (View, MusicTrack, T) -> Unit) = apply { click = listener }

    /** The row's action button, shown only with a listener. */
    fun onActionClick(listener: (View, MusicTrack, T) -> Unit) = apply { actionClick = listener }

    /** The track of an item. */
    @Suppress("UNCHECKED_CAST")
    fun itemBuilder(): (T) -> MusicTrack = { it as MusicTrack }

    /**
     * Rows share this builder, so a later change to a setting read on bind shows up on their next
     * bind.
     */
    fun build(parent: ViewGroup): MusicViewHolder<T> = MusicTrackHolderBuilder(this, parent)
}
