/*
 * Handles success for a PlayerStarter.Builder: it gives the loaded tracks to the shared player
 * with the builder's shuffle and autoplay flags, then tells the callback if one is set.
 */
package com.dalsaza.lite.audio.player

import com.vk.dto.music.MusicTrack
import com.vk.music.engine.Music
import io.reactivex.functions.Consumer

/** The tracks of a PlayerStarter came: the player takes them as the builder asks, then the callback hears of it. */
class `PlayerStarter$Builder$OnLoaded`(private val builder: PlayerStarter.Builder) : Consumer<List<MusicTrack>> {
    override fun accept(tracks: List<MusicTrack>) {
        Music.player.play(tracks, builder.shuffle, builder.autoPlay, null)
        builder.callback?.onSuccess()
    }
}
