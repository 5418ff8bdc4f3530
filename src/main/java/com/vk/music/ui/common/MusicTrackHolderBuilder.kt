/*
 * Makes one track row from a MusicTrackViewHolderBuilder's settings. Which parts are visible and
 * which clicks exist are fixed when the row is created. Each bind fills the texts, number, cover,
 * play mark and background from the item's track and the builder's player models.
 */
package com.vk.music.ui.common

import android.support.v4.content.ContextCompat
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.imageloader.view.VKImageView

/** The row of a track that a MusicTrackViewHolderBuilder builds. */
class MusicTrackHolderBuilder<T : Any>(private val builder: MusicTrackViewHolderBuilder<T>, parent: ViewGroup) :
        MusicViewHolder<T>(inflate(builder.style, parent), parent) {
    private val number = itemView.findViewById<TextView>(R.id.music_track_number)
    private val cover = itemView.findViewById<VKImageView>(R.id.music_track_cover)
    private val state = itemView.findViewById<ImageView>(R.id.music_track_state)
    private val title = itemView.findViewById<TextView>(R.id.music_track_title)
    private val artist = itemView.findViewById<TextView>(R.id.music_track_artist)
    private val duration = itemView.findViewById<TextView>(R.id.music_track_duration)
    private val action = itemView.findViewById<View>(R.id.music_track_action)

    init {
        // The row and its action button each get a listener only when the builder has one.
        builder.click?.let { itemView.setOnClickListener(MusicTrackClickListener(this, it, builder)) }
        builder.actionClick?.let { action.setOnClickListener(MusicTrackClickListener(this, it, builder)) }
        action.visibility = if (builder.actionClick != null) View.VISIBLE else View.GONE
        number.visibility = if (builder.numberModel != null) View.VISIBLE else View.GONE
        cover.visibility = if (builder.cover) View.VISIBLE else View.GONE
    }

    override fun onBind(item: T) {
        val track = builder.itemBuilder()(item)
        title.text = track.title
        artist.text = track.artist
        // Formats seconds as minutes and two-digit seconds, so 185 becomes 3:05.
        duration.text = String.format("%d:%02d", track.duration / 60, track.duration % 60)
        // The current track's number gives way to a play mark. Other rows show itemIndex plus one,
        // so index 0 reads 1.
        builder.numberModel?.let { number.text = if (it.isCurrent(track)) "▶" else (itemIndex + 1).toString() }
        if (builder.cover) cover.load(track.thumb)
        // A play-state model puts the mark on every row. A cover model puts it only on the current
        // track's row.
        val stateModel = builder.playStateModel ?: builder.coverModel?.takeIf { it.isCurrent(track) }
        state.visibility = if (stateModel != null) View.VISIBLE else View.GONE
        stateModel?.let { state.setImageResource(if (it.isPlaying(track)) R.drawable.music_pause else R.drawable.music_play) }
        val highlighted = builder.highlightModel?.isCurrent(track) == true
        // Colour 0 is transparent, so a row that stops being current loses its highlight when it
        // is bound again.
        itemView.setBackgroundColor(if (highlighted) ContextCompat.getColor(context, builder.highlightColor) else 0)
    }

    companion object {
        private fun inflate(style: Int, parent: ViewGroup): View {
            // Style 0 keeps the parent's theme; any other value wraps the context in that style.
            val context = if (style != 0) ContextThemeWrapper(parent.context, style) else parent.context
            return LayoutInflater.from(context).inflate(R.layout.music_track_item, parent, false)
        }
    }
}
