/*
 * Lists the user's tracks so one can be attached. onCreate wires the track adapter and the artist
 * row, and then one request fills both. The loaded list is kept in tracks, which both the artist
 * filter and the play action read. The request is disposed with the activity.
 */
package com.vk.music.attach

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast
import com.dalsaza.lite.R
import com.vk.api.audio.AudioGet
import com.vk.dto.music.MusicTrack
import com.vk.music.engine.Music
import com.vk.music.ui.c.a.SearchSuggestionsAdapter
import com.vk.music.ui.track.MusicTrackItemsAdapter
import io.reactivex.disposables.Disposable

/**
 * Picks a track of the current user's to attach: a tap on a row returns it under "result_attached";
 * a row's action button plays it first. The artists above the list narrow it to one artist's tracks.
 */
class AttachMusicActivity : AppCompatActivity(), SearchSuggestionsAdapter.Handler {
    /**
     * The whole loaded list; the adapter may be showing only a filtered part of it.
     */
    private var tracks: List<MusicTrack> = emptyList()
    private lateinit var adapter: MusicTrackItemsAdapter
    private val suggestions = SearchSuggestionsAdapter(this)
    private var request: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_attach_activity)
        // The play action passes the whole loaded list, not the filtered rows. PlayerModel
        // therefore queues every loaded track and continues after the tapped one in that order,
        // even while an artist filter is on.
        adapter = MusicTrackItemsAdapter(R.style.MusicAttachRow, { _, track -> attach(track) }, { _, track -> Music.player.play(track, tracks, null) }, Music.player, true)
        findViewById<RecyclerView>(R.id.music_attach_suggestions).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = suggestions
        }
        findViewById<RecyclerView>(R.id.music_attach_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@AttachMusicActivity.adapter
        }
        request = AudioGet(0, null, null, 0, 100).toObservable().subscribe({
            tracks = it.items
            adapter.setItems(tracks)
            // distinct keeps the first appearance of each artist, so the suggestions follow the
            // order of the tracks.
            suggestions.setSuggestions(tracks.map { track -> track.artist }.distinct())
        }, { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() })
    }

    override fun onDestroy() {
        request?.dispose()
        super.onDestroy()
    }

    /** Shows only the artist's tracks. */
    override fun onSuggestionClick(text: String) {
        // Filters the full list each time, so choosing another artist replaces the earlier filter
        // instead of narrowing it further.
        adapter.setItems(tracks.filter { it.artist == text })
    }

    private fun attach(track: MusicTrack) {
        // The result is a one-element list under "result_attached".
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("result_attached", arrayListOf(track)))
        finish()
    }
}
