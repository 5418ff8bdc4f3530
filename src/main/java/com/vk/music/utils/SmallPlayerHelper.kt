/*
 * Wraps a screen's content in a vertical layout with a mini player bar below it, and keeps that
 * bar in step with the shared player. attach builds the bar, registers this helper as a player
 * listener and paints the current state at once. onPlayerChanged repaints on every change, and
 * release unregisters the helper and drops the bar.
 */
package com.vk.music.utils

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.music.engine.Music
import com.vk.music.model.PlayerModel

/** The mini player under a screen: the player's current track and a play/pause button, shown while there is a track. */
class SmallPlayerHelper : PlayerModel.Listener {
    private var bar: View? = null

    /** The content with the mini player under it, or the content alone when not shown. */
    fun attach(content: View, show: Boolean): View {
        if (!show) return content
        val root = LinearLayout(content.context)
        root.orientation = LinearLayout.VERTICAL
        // Zero height with weight 1 lets the content take all the space the bar leaves.
        root.addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        val bar = LayoutInflater.from(content.context).inflate(R.layout.music_mini_player, root, false)
        root.addView(bar)
        bar.findViewById<View>(R.id.music_mini_player_toggle).setOnClickListener { Music.player.togglePause() }
        this.bar = bar
        Music.player.addListener(this)
        // Painting once here shows the current state without waiting for the next player change.
        onPlayerChanged(Music.player)
        return root
    }

    override fun onPlayerChanged(model: PlayerModel) {
        // Before attach, or after release, there is no bar, so changes are ignored.
        val bar = bar ?: return
        val track = model.currentTrack
        bar.visibility = if (track != null) View.VISIBLE else View.GONE
        track ?: return
        bar.findViewById<TextView>(R.id.music_mini_player_title).text = "${track.artist} — ${track.title}"
        bar.findViewById<ImageView>(R.id.music_mini_player_toggle)
                .setImageResource(if (model.isPlaying(track)) R.drawable.music_pause else R.drawable.music_play)
    }

    fun release() {
        Music.player.removeListener(this)
        bar = null
    }
}
