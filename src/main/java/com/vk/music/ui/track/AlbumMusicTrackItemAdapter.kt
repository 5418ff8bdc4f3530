/*
 * Builds track rows for an adapter and picks the row shape from the layout string given at
 * construction. Every row type sends the row tap to primaryClick and the action tap to
 * secondaryClick, passing the view and track and dropping the builder's third argument. Item ids
 * come from each track's stable id, so rows keep their identity across updates.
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
 * Отображает треки альбома или плейлиста.
 *
 * @param layout вид секции с треками
 */
class AlbumMusicTrackItemAdapter internal constructor(
    private val layout: String,
    private val model: PlayerModel,
    private val primaryClick: (View, MusicTrack) -> Unit,
    private val secondaryClick: (View, MusicTrack) -> Unit
) : MusicAdapter<MusicTrack, MusicViewHolder<MusicTrack>>() {

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int) = getItemAt(position).getStableId()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder<MusicTrack> {
        // Layout "main_feat" or "main_only" gives numbered rows, "playlist" gives rows with a
        // cover, and any other value gives rows that show play state; "playlist" also uses a
        // different highlight value.
        return when (layout) {
            "main_feat", "main_only" -> MusicTrackViewHolderBuilder<MusicTrack>()
                    .withNumber(model)
                    .withHighlight(model, 2131100038)
                    .onClick { view, track, _ -> primaryClick(view, track) }
                    .onActionClick { view, track, _ -> secondaryClick(view, track) }
                    .build(parent)
            "playlist" -> MusicTrackViewHolderBuilder<MusicTrack>()
                    .withCover()
                    .withHighlight(model, 2131100039)
                    .onClick { view, track, _ -> primaryClick(view, track) }
                    .onActionClick { view, track, _ -> secondaryClick(view, track) }
                    .build(parent)
            else -> MusicTrackViewHolderBuilder<MusicTrack>()
                    .withPlayState(model)
                    .withHighlight(model, 2131100038)
                    .onClick { view, track, _ -> primaryClick(view, track) }
                    .onActionClick { view, track, _ -> secondaryClick(view, track) }
                    .build(parent)
        }
    }
}
