/*
 * Renders audio attachments in the attachment history list: canHandle claims AudioAttachListItem
 * items, createViewHolder inflates the audio row, and each holder fills in the title, artist and
 * formatted duration. Each holder builds one animated play drawable in init, and bind only toggles
 * its visibility and activated flag from the item's playback state. Clicks go to a listener made
 * from the holder and the item on every bind. The callback property is public and mutable.
 */
package com.vk.im.ui.components.attaches_history.attaches.adapter.delegates

import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.drawable.PlayingDrawable
import com.vk.core.util.DurationFormatter
import com.vk.extensions.inflate
import com.vk.im.ui.R
import com.vk.im.ui.components.attaches_history.attaches.model.audio.AudioAttachListItem
import com.vk.im.ui.views.adapter.ListItem
import com.vk.im.ui.views.adapter.ListItemViewHolder
import com.vk.im.ui.views.adapter.ViewTypeDelegate

class AudioAttachViewTypeDelegate : ViewTypeDelegate<AudioAttachListItem>() {
    /**
     * One formatter is shared by every holder of this delegate, since the holders are inner
     * classes.
     */
    private val durationFormatter = DurationFormatter()
    var callback: AudioAttachCallback? = null

    override fun canHandle(item: ListItem): Boolean = item is AudioAttachListItem

    override fun createViewHolder(parent: ViewGroup): ListItemViewHolder<AudioAttachListItem> {
        return AudioAttachViewHolder(parent.inflate(R.layout.vkim_history_attach_audio))
    }

    inner class AudioAttachViewHolder(
            view: View
    ) : ListItemViewHolder<AudioAttachListItem>(view) {
        private val playIcon = itemView.findViewById<AppCompatImageView>(R.id.vkim_audio_play_icon)
        private val titleView = itemView.findViewById<TextView>(R.id.vkim_title)
        private val artistView = itemView.findViewById<TextView>(R.id.vkim_artist)
        private val durationView = itemView.findViewById<TextView>(R.id.vkim_duration)

        private val rootView = view

        init {
            // The drawable is built here rather than in bind, so a recycled holder keeps one
            // instance; its sizes, count and colour come from resources.
            playIcon.setImageDrawable(
                    PlayingDrawable.Builder(itemView.context)
                            .rectCount(R.integer.vkim_playing_drawable_rect_count)
                            .rectWidth(R.dimen.vkim_playing_drawable_rect_width)
                            .rectHeight(R.dimen.vkim_playing_drawable_rect_height)
                            .rectMinHeight(R.dimen.vkim_playing_drawable_rect_min_height)
                            .rectColor(R.color.vkim_playing_drawable_rect)
                            .rectGap(R.dimen.vkim_playing_drawable_rect_gap)
                            .build()
            )
        }

        override fun bind(model: AudioAttachListItem) {
            val audioAttach = model.attach

            titleView.text = audioAttach.title
            artistView.text = audioAttach.artist
            durationView.text = durationFormatter.format(audioAttach.duration)

            // EMPTY hides the icon; PLAYING and PAUSED both show it and differ only in the
            // activated flag.
            when (model.state) {
                AudioAttachListItem.State.EMPTY -> {
                    playIcon.setVisibility(View.GONE)
                }
                AudioAttachListItem.State.PLAYING -> {
                    playIcon.setVisibility(View.VISIBLE)
                    playIcon.setActivated(true)
                }
                AudioAttachListItem.State.PAUSED -> {
                    playIcon.setVisibility(View.VISIBLE)
                    playIcon.setActivated(false)
                }
            }

            // A new listener is set on each bind, so a recycled holder never keeps the previous
            // item's click target.
            rootView.setOnClickListener(AudioAttachClickListener(this, model))
        }
    }
}
