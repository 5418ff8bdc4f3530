/*
 * Edits a playlist passed in the arguments. EditPlaylistBuilder stores it under "playlist" and
 * onCreate reads it back; the view then shows its title and loads its tracks into tracks. Taps
 * toggle tracks in removed, which the adapter also reads to mark each row. Saving sends the title
 * with the ids of the unmarked tracks, and on success posts an EDITED event and closes.
 */
package com.vk.music.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import com.dalsaza.lite.R
import com.vk.api.audio.AudioEditPlaylist
import com.vk.api.audio.AudioGet
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.music.engine.Music
import com.vk.music.engine.events.MusicPlaylistEvent
import com.vk.music.ui.track.EditPlaylistTracksAdapter
import com.vk.navigation.Navigator
import io.reactivex.disposables.CompositeDisposable

/**
 * Edits the current user's playlist: its title and its tracks, where a tap marks a track to be
 * removed (or keeps it again). Saving sends what is left and tells the music engine.
 */
class EditPlaylistFragment : FragmentImpl() {
    class EditPlaylistBuilder : Navigator(EditPlaylistFragment::class.java) {
        fun playlist(playlist: Playlist): EditPlaylistBuilder {
            args.putParcelable("playlist", playlist)
            return this
        }

        /**
         * requireActivity throws if the fragment is not attached.
         */
        fun show(fragment: FragmentImpl) = open(fragment.requireActivity())
    }

    private val removed = HashSet<MusicTrack>()
    private val tracks = ArrayList<MusicTrack>()
    private val disposables = CompositeDisposable()
    /**
     * The first lambda toggles a track: remove returns false when the track was not marked, and
     * only then is it added. The second lambda tells the adapter whether a track is marked.
     */
    private val adapter = EditPlaylistTracksAdapter({ _, track -> if (!removed.remove(track)) removed.add(track) }, { removed.contains(it) })
    private lateinit var playlist: Playlist

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both !! throw if the fragment was opened without a playlist argument, so it must be
        // built through EditPlaylistBuilder.
        playlist = arguments!!.getParcelable("playlist")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.music_edit_playlist, container, false)
        val title = view.findViewById<EditText>(R.id.music_edit_title)
        title.setText(playlist.title)
        view.findViewById<RecyclerView>(R.id.music_edit_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@EditPlaylistFragment.adapter
        }
        view.findViewById<View>(R.id.music_edit_save).setOnClickListener { save(title.text.toString()) }
        disposables.add(AudioGet(playlist.ownerId, playlist.playlistId, playlist.accessKey, 0, 1000).toObservable().subscribe({
            tracks.addAll(it.items)
            adapter.setTracks(tracks)
        }, { toast(it.message) }))
        return view
    }

    private fun save(title: String) {
        // Keeps the loaded order: for tracks a, b and c with b marked, the list sent is the full
        // ids of a then c.
        val left = tracks.filter { !removed.contains(it) }.map { it.getFullId() }
        disposables.add(AudioEditPlaylist(playlist.ownerId, playlist.playlistId, title, left).toObservable().subscribe({
            // The event is posted only after the server accepts the edit, so subscribers of
            // Music.events() hear of it once it is saved.
            Music.post(MusicPlaylistEvent(playlist.ownerId, playlist.playlistId, MusicPlaylistEvent.EDITED))
            finish()
        }, { toast(it.message) }))
    }

    private fun toast(text: String?) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    override fun onDestroy() {
        // Disposing ends any load or save still running, so their callbacks do not run after the
        // fragment is destroyed.
        disposables.dispose()
        super.onDestroy()
    }
}
