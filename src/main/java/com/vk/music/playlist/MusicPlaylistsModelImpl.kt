/*
 * Loads a user's playlists page by page through a supplied request creator and tells observers
 * about first loads, appended pages, errors and playlist events. The Builder seeds a
 * MusicPlaylistsModelDataContainer, whose nextFrom token drives loadNextPage. requestDisposable is
 * non-null only while a request runs, which both blocks overlapping loads and defines isLoading.
 * An API failure sets errorMessage, which keeps canLoadMore false until reset clears it. State is
 * saved to and restored from SerializerCache rather than the Bundle, and release disposes the
 * event and request subscriptions.
 */
package com.vk.music.playlist

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.common.cache.SerializerCache
import com.vk.dto.music.Playlist
import com.vk.dto.music.PlaylistOwner
import com.vk.dto.music.UserPlaylists
import com.vk.music.engine.Music
import com.vk.music.engine.ObservableModel
import com.vk.music.engine.ObservableModel.Observer
import com.vk.music.engine.events.MusicPlaylistEvent
import com.vk.music.model.PlaylistsModel
import com.vk.music.stats.MusicStatsRefer
import com.dalsaza.lite.utils.L
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MusicPlaylistsModelImpl private constructor(builder: Builder) : ObservableModel<PlaylistsModel.Listener>(), PlaylistsModel {
  private val requestCreator: PlaylistsModel.RequestCreator<UserPlaylists>
  private var requestDisposable: Disposable? = null
  private var dataContainer = MusicPlaylistsModelDataContainer()
  private var errorMessage: String? = null
  private val eventsDisposable: Disposable

  /**
   * Collects options for the model; build passes this builder to the private constructor, which
   * copies every value into the data container.
   */
  class Builder(val requestCreator: PlaylistsModel.RequestCreator<UserPlaylists>, private val refer: MusicStatsRefer) {
    private var query: String? = null
    private var filtered: Boolean = false
    private var title: String? = null
    private var owned = false
    private var shuffled = false
    private var loaded = false

    fun withQuery(value: String): Builder {
      this.query = value
      return this
    }

    fun withFiltered(filtered: Boolean): Builder {
      this.filtered = filtered
      return this
    }

    fun isFiltered(): Boolean {
      return filtered
    }

    fun withTitle(title: String?): Builder {
      this.title = title
      return this
    }

    fun withOwned(owned: Boolean): Builder {
      this.owned = owned
      return this
    }

    fun isOwned(): Boolean {
      return owned
    }

    fun withShuffled(shuffled: Boolean): Builder {
      this.shuffled = shuffled
      return this
    }

    fun isShuffled(): Boolean {
      return shuffled
    }

    fun withLoaded(loaded: Boolean): Builder {
      this.loaded = loaded
      return this
    }

    fun isLoaded(): Boolean {
      return loaded
    }

    fun query(): String? {
      return query
    }

    fun title(): String? {
      return title
    }

    fun build(): MusicPlaylistsModelImpl {
      return MusicPlaylistsModelImpl(this)
    }
  }

  init {
    requestCreator = builder.requestCreator
    dataContainer.filtered = builder.isFiltered()
    dataContainer.title = builder.title()
    dataContainer.owned = builder.isOwned()
    dataContainer.shuffled = builder.isShuffled()
    dataContainer.loaded = builder.isLoaded()
    // The query becomes the first nextFrom token, so loadNextPage starts from it; with a null
    // query, loadNextPage does nothing.
    dataContainer.nextFrom = builder.query()
    // No request has started yet, so isLoading is false and totalCount starts at 0.
    if (isLoading) {
      dataContainer.totalCount = 3
    } else {
      dataContainer.totalCount = 0
    }
    // Every playlist event from the shared Music bus is forwarded to listeners until release
    // disposes this subscription.
    eventsDisposable = Music.events().ofType(MusicPlaylistEvent::class.java)
      .subscribe(EventsObserver(this))
  }

  private inner class EventsObserver(val model: MusicPlaylistsModelImpl) : Consumer<MusicPlaylistEvent> {

    override fun accept(event: MusicPlaylistEvent) {
      model.notifyListeners(object : Observer<PlaylistsModel.Listener> {
        override fun dispatch(listener: PlaylistsModel.Listener) {
          listener.onPlaylistEvent(model, event)
        }
      })
    }
  }

  private inner class SuccessObserver(val model: MusicPlaylistsModelImpl) : Observer<PlaylistsModel.Listener> {
    override fun dispatch(listener: PlaylistsModel.Listener) {
      // This is dispatched only after the first page has been stored, so playlists is non-null
      // here.
      listener.onPlaylistsLoaded(model, dataContainer.playlists!!)
    }
  }

  private inner class SuccessWithPlaylistsObserver(val model: MusicPlaylistsModelImpl, val playlists: UserPlaylists) : Observer<PlaylistsModel.Listener> {
    override fun dispatch(listener: PlaylistsModel.Listener) {
      // Listeners receive only the new page, not the merged list.
      listener.onPlaylistsAppended(model, playlists.playlists)
    }
  }

  private inner class PlaylistsErrorObserver(val model: MusicPlaylistsModelImpl, val it: VKApiExecutionException) : Observer<PlaylistsModel.Listener> {
    override fun dispatch(listener: PlaylistsModel.Listener) {
      listener.onLoadMoreError(model, it)
    }
  }

  fun hasError(): Boolean {
    return errorMessage != null
  }

  fun canLoadMore(): Boolean {
    return !isLoading && !hasError()
  }

  val isLoading: Boolean
    get() = requestDisposable != null

  fun getOwner(): PlaylistOwner? {
    return dataContainer.owner
  }

  override fun isFiltered(): Boolean {
    return dataContainer.filtered
  }

  fun getTitle(ctx: Context): String? {
    return dataContainer.title
  }

  fun getTotalCount(): Int {
    return dataContainer.totalCount
  }

  fun setTotalCount(totalCount: Int) {
    // The call is ignored while loading or after an error. Otherwise, reset discards all pages and
    // reloads from an empty token with the new count.
    if (canLoadMore()) {
      dataContainer.totalCount = totalCount
      reset()
    }
  }

  fun getErrorMessage(): String? {
    return errorMessage
  }

  override fun getPlaylists(): List<Playlist>? {
    return dataContainer.playlists
  }

  fun loadNextPage() {
    val nextFrom = dataContainer.nextFrom
    if (nextFrom != null) {
      loadPlaylists(nextFrom)
    }
  }

  fun loadPlaylists(nextFromToken: String) {
    if (requestDisposable != null) {
      return
    }
    // Requests 20 playlists after the token and passes the total count along.
    val request = requestCreator.createRequest(this, nextFromToken, 20, dataContainer.totalCount)
    // If the creator returns null, requestDisposable stays null and nothing loads.
    requestDisposable = request?.toObservable()
      ?.subscribe(Consumer { it ->
        requestDisposable = null
        dataContainer.nextFrom = it.playlists.nextFrom
        // The first response's owner is kept, and later pages never replace it.
        if (dataContainer.owner == null) {
          dataContainer.owner = it.owner
        }
        // A null list means this is the first page since creation or reset, so it is stored whole
        // rather than appended.
        if (dataContainer.playlists == null) {
          dataContainer.playlists = it.playlists
          notifyListeners(SuccessObserver(this))
        } else {
          val list = dataContainer.playlists
          if (list != null) {
            list.addAll(it.playlists)
            notifyListeners(SuccessWithPlaylistsObserver(this, it))
          }
        }
      }, Consumer { it ->
        requestDisposable = null
        // Other error types only end the request, leaving errorMessage unset and listeners
        // unnotified.
        if (it is VKApiExecutionException) {
          L.d(it)
          errorMessage = it.message
          // Listeners get onLoadError when nothing is loaded yet and onLoadMoreError when pages
          // already exist.
          if (dataContainer.playlists == null) {
            notifyListeners(object : Observer<PlaylistsModel.Listener> {
              override fun dispatch(listener: PlaylistsModel.Listener) {
                listener.onLoadError(this@MusicPlaylistsModelImpl, it)
              }
            })
          } else {
            notifyListeners(PlaylistsErrorObserver(this, it))
          }
        }
      })
  }

  override fun hasMore(): Boolean {
    // A null token and an empty token both mean there is no further page.
    return dataContainer.nextFrom != null && !dataContainer.nextFrom!!.isEmpty()
  }

  @SuppressLint("CheckResult")
  override fun restoreState(state: Bundle) {
    // The Bundle is ignored; the cached container replaces the current one when the cache emits,
    // which may happen after this method returns.
    SerializerCache.get<MusicPlaylistsModelDataContainer>("MusicPlaylistsModelImpl.cache", true)
      .subscribe(Consumer {
        dataContainer = it
      })
  }

  fun refresh() {
    loadPlaylists("")
  }

  override fun release() {
    eventsDisposable.dispose()
    if (requestDisposable != null) requestDisposable!!.dispose()
  }

  override fun saveState(): Bundle {
    // State goes to SerializerCache under the same key that restoreState reads, and the returned
    // Bundle carries nothing.
    SerializerCache.put("MusicPlaylistsModelImpl.cache", dataContainer)
    return Bundle.EMPTY
  }

  fun reset() {
    // Clearing playlists makes the next success count as a first load, and clearing errorMessage
    // re-enables canLoadMore. If a request is already running, refresh does nothing, and that
    // request's result is then stored as a first page.
    dataContainer.playlists = null
    dataContainer.nextFrom = null
    errorMessage = null
    refresh()
  }

  fun hasPlaylists(): Boolean {
    return dataContainer.playlists != null && !dataContainer.playlists!!.isEmpty()
  }
}
