/*
 * Builds styled track rows, each with a cover and a highlight from the player model, for an
 * adapter whose item ids are the tracks' stable ids. The constructor flag decides whether the
 * cover is tied to the player model, and the click lambdas receive the row view and the track.
 */
package com.vk.music.ui.track

import android.view.View
import android.view.ViewGroup

import com.vk.dto.music.MusicTrack
import com.vk.music.model.PlayerModel
import com.vk.music.ui.common.MusicAdapter
import com.vk.music.ui.common.MusicTrackViewHolderBuilder
import com.vk.music.ui.common.MusicViewHolder

/**
 * Отображает треки.
 */
class MusicTrackItemsAdapter internal constructor(
    private val styleRes: Int,
    private val primaryClick: (View, MusicTrack) -> Unit,
    private val secondaryClick: (View, MusicTrack) -> Unit,
    private val model: PlayerModel,
    private val showPlayerControls: Boolean
) : MusicAdapter<MusicTrack, MusicViewHolder<MusicTrack>>() {

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int) = getItemAt(position).getStableId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder<MusicTrack> {
        val holderBuilder = MusicTrackViewHolderBuilder<MusicTrack>()
                .withStyle(styleRes)
                .withHighlight(model, 2131100039)
        // When showPlayerControls is true, the cover also receives the player model; otherwise a
        // plain cover is added without it.
        if (showPlayerControls)
            holderBuilder.withCover(model)
        else
            holderBuilder.withCover()
        // Row clicks go to primaryClick, and action clicks go to secondaryClick.
        return holderBuilder.onActionClick { view, track, _ -> secondaryClick(view, track) }
                .onClick { view, track, _ -> primaryClick(view, track) }
                .build(parent)
    }
}
