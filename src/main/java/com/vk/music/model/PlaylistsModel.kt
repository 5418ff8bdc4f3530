/*
 * A paged list of playlists: a RequestCreator builds each page's request, a Listener hears the
 * results, and the state can be saved to a Bundle and restored from one.
 */
package com.vk.music.model

import android.os.Bundle
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.music.Playlist
import com.vk.music.engine.events.MusicPlaylistEvent

/** A list of playlists loaded page by page. */
interface PlaylistsModel {
    interface Listener {
        /** The first page came (after a refresh or reset). */
        fun onPlaylistsLoaded(model: PlaylistsModel, playlists: List<Playlist>)

        /** A later page came; playlists are that page's alone. */
        fun onPlaylistsAppended(model: PlaylistsModel, playlists: List<Playlist>)

        fun onLoadError(model: PlaylistsModel, error: VKApiExecutionException)

        fun onLoadMoreError(model: PlaylistsModel, error: VKApiExecutionException)

        fun onPlaylistEvent(model: PlaylistsModel, event: MusicPlaylistEvent)
    }

    /** Makes the request of a page: from nextFrom ("" for the first), count playlists. */
    interface RequestCreator<T> {
        fun createRequest(model: PlaylistsModel, nextFrom: String, count: Int, totalCount: Int): ApiRequest<T>?
    }

    fun isFiltered(): Boolean

    /**
     * Null until a page has loaded; MusicPlaylistsFragment reads null as nothing loaded yet and
     * resets the model on retry.
     */
    fun getPlaylists(): List<Playlist>?

    fun hasMore(): Boolean

    fun restoreState(state: Bundle)

    fun release()

    /**
     * Pairs with restoreState, which takes the Bundle this returns.
     */
    fun saveState(): Bundle
}
