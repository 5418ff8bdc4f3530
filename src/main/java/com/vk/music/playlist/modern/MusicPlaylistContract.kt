/*
 * Defines the playlist screen's view and its presenter. The presenter loads the playlist and its
 * tracks page by page for a PaginationHelper. It keeps every loaded track in one list that
 * playing, editing and play-all all use, and it pushes the header and rows to the view. Server
 * actions (adding tracks, following, deleting, checking the subscription) run as Rx requests held
 * in one CompositeDisposable, and their results redraw the header through showPlaylist. It also
 * listens to the player to redraw rows and to music events to reload after an edit, so onDestroy
 * must be called to drop all of these.
 */
package com.vk.music.playlist.modern

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.dalsaza.lite.R
import com.dalsaza.lite.audio.player.PlayerStarter
import com.vk.api.audio.AudioAddToPlaylist
import com.vk.api.audio.AudioDeletePlaylist
import com.vk.api.audio.AudioFollowPlaylist
import com.vk.api.audio.AudioGet
import com.vk.api.audio.AudioGetPlaylistById
import com.vk.core.common.VkPaginationList
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.lists.PaginationHelper
import com.vk.music.PlayerRefer
import com.vk.music.engine.Music
import com.vk.music.engine.events.MusicPlaylistEvent
import com.vk.music.model.PlayerModel
import com.vk.music.playlist.PlaylistsExt
import com.vk.music.stats.MusicStatsRefer
import com.vk.music.subscription.button.BuyMusicSubscriptionButtonModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

interface MusicPlaylistContract {
    interface MusicPlaylistView {
        /** Back to the loading state before the playlist comes again. */
        fun resetScreen()

        fun addTrack(track: MusicTrack)

        fun openEditPlaylist(playlist: Playlist, tracks: List<MusicTrack>, position: Int)

        /**
         * Called again with a fresh config whenever the playlist, its follow state or the buy
         * state changes.
         */
        fun showPlaylist(playlistUI: PlaylistScreenUiConfig, playerModel: PlayerModel)

        /**
         * tracks is the presenter's whole list so far, not just the new page. isReload is true
         * when that list replaced the earlier rows.
         */
        fun showTracks(tracks: List<MusicTrack>, hasMore: Boolean, isReload: Boolean)

        fun reload()

        /** Shows the rows anew as the player now stands. */
        fun refreshVisibleHolders()

        fun closeScreen()
    }

    /**
     * The playlist screen's logic: loads the playlist with its first page of tracks, then the next
     * pages (as the PaginationHelper's source), plays the tapped track through the app's player and
     * carries out the screen's actions through the server.
     */
    class MusicPlaylistPresenter(
        private val view: MusicPlaylistView,
        private val ownerId: Int,
        private val playlistId: Int,
        private val accessKey: String?,
        private var playlist: Playlist?,
        private val refer: PlayerRefer?,
        private val activity: () -> Activity?
    ) : BaseMvpFragment.Presenter, PaginationHelper.PaginationDataSource<MusicPlaylistPresenter.Page>, PlayerModel.Listener,
            BuyMusicSubscriptionButtonModel.ButtonStateListener {

        /** A page of tracks, with the playlist when it is the first. */
        class Page(val playlist: Playlist?, val tracks: VkPaginationList<MusicTrack>)

        private val player = Music.player
        /**
         * Every track loaded or added so far, in order.
         */
        private val tracks = ArrayList<MusicTrack>()
        private val disposables = CompositeDisposable()
        private val buyModel = BuyMusicSubscriptionButtonModel(this)
        /**
         * Set by the last subscription check. While it is false, a paid playlist keeps its buy
         * button.
         */
        private var subscriptionPaid = false
        /**
         * True from the start of a subscription check until its result or error. The screen's buy
         * button is disabled meanwhile.
         */
        private var buyLoading = false

        init {
            player.addListener(this)
            // Only an EDITED event for this very owner and playlist triggers a reload. The
            // FOLLOWED and DELETED events this presenter posts itself do not.
            disposables.add(Music.events().ofType(MusicPlaylistEvent::class.java)
                    .filter { it.ownerId == ownerId && it.playlistId == playlistId && it.action == MusicPlaylistEvent.EDITED }
                    .subscribe { view.reload() })
        }

        fun playlist(): Playlist? = playlist

        fun statsRefer() = MusicStatsRefer.PLAYLIST

        fun playerRefer() = refer ?: PlayerRefer.PLAYLIST

        /**
         * The first page: the playlist is fetched first, then its tracks from offset 0, and both
         * go into one Page.
         */
        override fun reload(helper: PaginationHelper, isRefresh: Boolean): Observable<Page> =
                AudioGetPlaylistById(ownerId, playlistId, accessKey).toObservable().flatMap { playlist ->
                    AudioGet(ownerId, playlistId, accessKey, 0, helper.pageSize).toObservable().map { Page(playlist, it) }
                }

        /**
         * Later pages carry no playlist, so the header stays as it is.
         */
        override fun loadNext(offset: Int, helper: PaginationHelper): Observable<Page> =
                AudioGet(ownerId, playlistId, accessKey, offset, helper.pageSize).toObservable().map { Page(null, it) }

        /**
         * With a page size of 50, the first page replaces the list and sets the offset to 50. The
         * next load then asks from 50 and moves the offset to 100. A failed load only shows the
         * helper's error and keeps the tracks already held.
         */
        override fun onNewData(observable: Observable<Page>, replace: Boolean, helper: PaginationHelper) {
            disposables.add(observable.subscribe({ page ->
                page.playlist?.let {
                    playlist = it
                    showPlaylist()
                }
                if (replace) tracks.clear()
                tracks.addAll(page.tracks.items)
                // The offset is the count of tracks held here, so tracks added through
                // onAttachedTracks also move where the next page starts.
                helper.setOffset(tracks.size)
                helper.setHasMore(page.tracks.hasMore)
                view.showTracks(tracks, page.tracks.hasMore, replace)
            }, { helper.showError() }))
        }

        private fun showPlaylist() {
            // Nothing shows before the playlist is known. canBuy holds for a paid playlist until a
            // check finds the subscription paid.
            val p = playlist ?: return
            view.showPlaylist(PlaylistScreenUiConfig(p, PlaylistsExt.isOwn(p), p.isPaid && !subscriptionPaid, buyLoading), player)
        }

        /** The current track pauses or plays on; another one plays, then those after it. */
        fun onTrackClick(track: MusicTrack) {
            if (player.isCurrent(track)) player.togglePause() else player.play(track, tracks, playerRefer())
        }

        /**
         * Any player change redraws the visible rows, so their play marks follow the player.
         */
        override fun onPlayerChanged(model: PlayerModel) = view.refreshVisibleHolders()

        /** Adds the tracks picked in AttachMusicActivity at the end of the playlist. */
        fun onAttachedTracks(attached: List<MusicTrack>?) {
            if (attached.isNullOrEmpty()) return
            // Tracks join the local list and the screen only after the server accepts them. On
            // failure only the error's message shows.
            disposables.add(AudioAddToPlaylist(ownerId, playlistId, attached.map { it.getFullId() }).toObservable().subscribe({
                attached.forEach {
                    tracks.add(it)
                    view.addTrack(it)
                }
            }, { toast(it.message) }))
        }

        fun onReload() {
            // With the list empty, play-all does nothing until tracks arrive again.
            tracks.clear()
            view.resetScreen()
        }

        fun onFollowClick() {
            disposables.add(AudioFollowPlaylist(ownerId, playlistId, accessKey).toObservable().subscribe({
                // Marked locally, so the redrawn header hides its follow button without a reload.
                playlist?.isFollowing = true
                showPlaylist()
                Music.post(MusicPlaylistEvent(ownerId, playlistId, MusicPlaylistEvent.FOLLOWED))
            }, { toast(it.message) }))
        }

        /** Asks whether the music subscription is paid; the purchase itself is outside the app. */
        fun onBuyClick(playlist: Playlist, context: Context) = buyModel.onButtonClick()

        /**
         * A check has started; the redrawn header disables the buy button.
         */
        override fun onLoading() {
            buyLoading = true
            showPlaylist()
        }

        override fun onSubscriptionState(paid: Boolean) {
            buyLoading = false
            subscriptionPaid = paid
            showPlaylist()
            // The result is also named in a toast, which shows only while an activity is
            // available.
            toast(activity()?.getString(if (paid) R.string.music_subscription_paid else R.string.music_subscription_unpaid))
        }

        override fun onError(error: Throwable) {
            // A failed check ends the loading state but keeps the earlier paid state.
            buyLoading = false
            showPlaylist()
            toast(error.message)
        }

        /**
         * The edit screen gets the tracks loaded so far, starting at position 0.
         */
        fun onEditClick(playlist: Playlist, fragment: FragmentImpl) = view.openEditPlaylist(playlist, tracks, 0)

        /** Plays the whole playlist from its start, its tracks loaded anew by PlayerStarter. */
        fun onPlayClick(activity: Activity?) {
            // Needs an activity and at least one loaded track. The player then gets only the
            // tracks' ids, and the disposable from start(), if any, is released on destroy.
            if (activity == null || tracks.isEmpty()) return
            PlayerStarter.forIds(activity, tracks.map { it.getFullId() }).withAutoPlay().start()?.let { disposables.add(it) }
        }

        fun onDeleteClick() {
            // The DELETED event goes out before the screen closes. On failure the screen stays
            // open and the error shows.
            disposables.add(AudioDeletePlaylist(ownerId, playlistId).toObservable().subscribe({
                Music.post(MusicPlaylistEvent(ownerId, playlistId, MusicPlaylistEvent.DELETED))
                view.closeScreen()
            }, { toast(it.message) }))
        }

        fun onShareClick(activity: Activity) {
            // The shared text is a link ending in the owner id and playlist id joined by an
            // underscore, for example 5_12.
            val link = "https://vk.com/music/playlist/${ownerId}_$playlistId"
            activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link), null))
        }

        private fun toast(text: String?) {
            activity()?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
        }

        override fun onDestroy() {
            // Once disposed, the CompositeDisposable disposes any request added later straight
            // away, so late results never reach the view.
            disposables.dispose()
            buyModel.release()
            player.removeListener(this)
        }
    }
}
