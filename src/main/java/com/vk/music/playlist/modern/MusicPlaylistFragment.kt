/*
 * Shows one music playlist as the view half of an MVP pair. onCreate reads the owner, playlist id,
 * access key, optional Playlist and refer that PlaylistFragmentBuilder wrote into the arguments,
 * and builds the presenter from them. onCreateView then builds the adapter, picks a phone or
 * tablet toolbar, and binds a paginated list that uses the presenter as its data source. The
 * presenter updates the screen through the view callbacks, and clicks come in through
 * onViewWithIdClicked. Adding tracks opens the attach screen for a result under request code 11,
 * which onActivityResult hands back to the presenter.
 */
package com.vk.music.playlist.modern

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.dialogs.alert.VkAlertDialog
import com.vk.core.extensions.CommonExt
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.util.BundleExt
import com.vk.core.util.ContextExt
import com.vk.core.util.Screen
import com.vk.dto.music.AlbumLink
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.im.ui.R
import com.vk.lists.AbstractPaginatedView.LayoutType
import com.vk.lists.DefaultErrorViewConfiguration
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationHelper.PaginationDataSource
import com.vk.lists.bindTo
import com.vk.music.MusicTabletHelper
import com.vk.music.PlayerRefer
import com.vk.music.attach.AttachMusicActivity
import com.vk.music.engine.Music
import com.vk.music.fragment.EditPlaylistFragment.EditPlaylistBuilder
import com.vk.music.model.PlayerModel
import com.vk.music.playlist.PlaylistsExt
import com.vk.music.playlist.modern.MusicPlaylistContract.MusicPlaylistPresenter
import com.vk.music.playlist.modern.MusicPlaylistContract.MusicPlaylistView
import com.vk.music.playlist.modern.adapters.MusicPlaylistScreenAdapter
import com.vk.music.playlist.modern.holders.MusicPlaylistToolbarViewHolder
import com.vk.music.playlist.modern.holders.toolbar.MusicPlaylistPhoneToolbarHolder
import com.vk.music.playlist.modern.holders.toolbar.MusicPlaylistTabletToolbarHolder
import com.vk.music.ui.common.MusicUI.MusicUiListener
import com.vk.music.ui.common.MusicViewHolder
import com.vk.music.utils.SmallPlayerHelper
import com.vk.navigation.Navigator
import com.vk.navigation.a.FragmentWithMiniAudioPlayer
import com.vk.profile.tracker.ProfileTracker

/**
 * Fills the MusicPlaylistView callbacks, takes toolbar and item clicks as MusicUiListener, and
 * hosts the mini audio player.
 */
class MusicPlaylistFragment : BaseMvpFragment<MusicPlaylistPresenter>(), MusicPlaylistView, MusicUiListener,
    FragmentWithMiniAudioPlayer {

    companion object

    /**
     * Holds a tablet or phone toolbar, chosen once per view in onCreateView.
     */
    private var toolbarHolder: MusicPlaylistToolbarViewHolder? = null

    private var adapter: MusicPlaylistScreenAdapter? = null
    private var paginationHelper: PaginationHelper? = null

    private var recyclerView: RecyclerView? = null

    /**
     * Set at the start of each onCreateView, and false when no activity is attached.
     */
    private var isTablet: Boolean = false

    /**
     * Assigned only in onCreateView, so onConfigurationChanged must not run before it or the
     * lateinit access throws.
     */
    private lateinit var tabletHelper: MusicTabletHelper

    /**
     * Wraps the content view in onCreateView and is released in onDestroyView.
     */
    private val smallPlayerHelper = SmallPlayerHelper()

    /**
     * Writes the argument keys that onCreate reads back, so the key names here and there must
     * match.
     */
    class PlaylistFragmentBuilder : Navigator {
        companion object Args {
            /**
             * A null type or access key leaves its key out of the bundle, and onCreate then reads
             * the access key as null.
             */
            private fun putArgs(args: Bundle, ownerId: Int, playlistId: Int, type: Int?, accessKey: String?) {
                args.putInt("ownerId", ownerId)
                args.putInt("playlistId", playlistId)
                type?.let { args.putInt("playlistType", type) }
                accessKey?.let { args.putString("accessKey", accessKey) }
            }
        }

        constructor(ownerId: Int, playlistId: Int, type: Int? = null, accessKey: String? = null)
                : super(MusicPlaylistFragment::class.java) {
            Args.putArgs(args, ownerId, playlistId, type, accessKey)
        }

        // The whole normalized playlist also goes in under "playlist", which onCreate passes to
        // the presenter.
        constructor(playlist: Playlist, refer: PlayerRefer? = null) : super(MusicPlaylistFragment::class.java) {
            val normalizedPlaylist = PlaylistsExt.normalize(playlist)
            Args.putArgs(
                args,
                normalizedPlaylist.ownerId,
                normalizedPlaylist.playlistId,
                normalizedPlaylist.playlistType,
                normalizedPlaylist.accessKey
            )
            args.putParcelable("playlist", normalizedPlaylist)
            refer?.let { args.putParcelable("refer", it) }
        }

        // Delegates with type and access key left null, then stores the link's key through
        // withAccessKey.
        constructor(link: AlbumLink) : this(link.ownerId, link.playlistId) {
            withAccessKey(link.accessKey)
        }

        // Stores the key even when it is null, and getString then returns null, the same as an
        // absent key.
        fun withAccessKey(accessKey: String?): PlaylistFragmentBuilder {
            args.putString("accessKey", accessKey)
            return this
        }
    }

    /**
     * Releases the adapter and the player helper that onCreateView set up.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter?.release()
        smallPlayerHelper.release()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isTablet = activity?.let { Screen.isTablet(it) } ?: false

        val content = inflater.inflate(R.i.fragment_music_playlist, container, false)

        // The adapter is built only if the presenter from onCreate exists. Track clicks go to the
        // presenter, and the playlist lambda asks the presenter for its current playlist on each
        // call.
        presenter?.apply {
            adapter = MusicPlaylistScreenAdapter(
                statsRefer(), isTablet,
                { _, track ->
                    presenter?.onTrackClick(track)
                },
                { presenter?.playlist() }, playerRefer(), this@MusicPlaylistFragment
            ).also { it.initialize() }
        }

        toolbarHolder = if (isTablet) MusicPlaylistTabletToolbarHolder(content, this) else MusicPlaylistPhoneToolbarHolder(content, this)

        val paginatedView = content.findViewById<PlaylistRecyclerPaginationView>(R.g.playlist_pagination_view)
        paginatedView.setAdapter(adapter)
        // Kept so refreshVisibleHolders can walk the children shown on screen.
        recyclerView = paginatedView.recyclerView
        paginatedView.setLayout(LayoutType.LINEAR).build()
        tabletHelper = MusicTabletHelper(paginatedView.recyclerView)

        // The presenter must implement PaginationDataSource, or the cast throws. Pages use offsets
        // of 30 items each, so page requests run at 0, 30, 60 and so on.
        val builder = PaginationHelper.createWithOffset(presenter as PaginationDataSource<*>)
            .setPageSize(30)
            .withSource(Music.MusicBuilder.build())
            .setErrorConfiguration(
                DefaultErrorViewConfiguration.builder(content.context).setRetry(true).setText(104, R.l.music_error)
                    .setText(15, R.l.vk_retry).setAllCaps(104, false).setAllCaps(15, false).build()
            )

        paginationHelper = builder.bindTo(paginatedView)

        // The view returned is whatever the helper produces from the content. Its flag is
        // !isTablet, so it is true only on phones.
        return smallPlayerHelper.attach(content, !isTablet)
    }

    /**
     * Clears the toolbar and puts the list back into its loading state before new data arrives.
     */
    override fun resetScreen() {
        toolbarHolder?.reset()
        adapter?.showLoading(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Android's RESULT_OK is -1, so cancelled results stop here.
        if (-1 != resultCode) return
        // Code 11 matches the request made in openAttachMusic, and attached tracks are read only
        // when that extra is present.
        if (requestCode == 11 && data?.hasExtra("result_attached") == true) {
            presenter?.onAttachedTracks(data.getParcelableArrayListExtra("result_attached"))
        }
    }

    override fun addTrack(track: MusicTrack) {
        adapter?.addTrack(track)
    }

    override fun openEditPlaylist(playlist: Playlist, tracks: List<MusicTrack>, position: Int) {
        EditPlaylistBuilder().playlist(playlist).show(this)
    }

    override fun showPlaylist(playlistUI: PlaylistScreenUiConfig, playerModel: PlayerModel) {
        // Updates both the toolbar and the list header from the same UI config.
        toolbarHolder?.bind(playlistUI, 0)
        adapter?.updatePlaylist(playlistUI, playerModel)
    }

    override fun showTracks(tracks: List<MusicTrack>, hasMore: Boolean, isReload: Boolean) {
        adapter?.setTracks(tracks, hasMore, isReload)
    }

    /**
     * Tells the presenter first, then restarts pagination so the pages are fetched again.
     */
    override fun reload() {
        presenter?.onReload()
        paginationHelper?.reload()
    }

    /**
     * Covers only the attached child views, and other rows get fresh data when they are bound on
     * scroll.
     */
    override fun refreshVisibleHolders() {
        for (i in 0 until (recyclerView?.childCount ?: 0)) {
            recyclerView?.apply {
                val viewHolder = recyclerView?.getChildAt(i)?.let { this.getChildViewHolder(it) }
                if (viewHolder is MusicViewHolder<*>) {
                    viewHolder.refresh()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the argument is missing, ownerId falls back to 0 and playlistId to -1.
        val ownerId = BundleExt.getInt(arguments, "ownerId", 0)
        val playlistId = BundleExt.getInt(arguments, "playlistId", -1)
        val accessKey = arguments?.getString("accessKey")
        val playlist: Playlist? = arguments?.getParcelable("playlist")
        val refer: PlayerRefer? = arguments?.getParcelable("refer")
        // The activity is passed as a lambda, so the presenter reads it on each call and gets null
        // after the fragment detaches.
        setPresenter(MusicPlaylistPresenter(this, ownerId, playlistId, accessKey, playlist, refer, { activity }))
        ProfileTracker.trackOpen(ownerId, "playlist_detail_group")
    }

    override fun closeScreen() {
        finish()
    }

    /**
     * Maps clicked view ids to presenter actions or navigation.
     */
    override fun onViewWithIdClicked(id: Int) {
        when (id) {
            // Only pagination reloads here, while reload() also calls the presenter's onReload.
            R.g.error_button -> paginationHelper?.reload()
            android.R.id.home -> finish()
            R.g.playlist_follow -> presenter?.onFollowClick()
            R.g.playlist_buy -> CommonExt.a(
                presenter, presenter?.playlist(), context,
                { screenPresenter, playlist, context -> screenPresenter.onBuyClick(playlist, context) }
            )
            2131363858 -> CommonExt.a(
                presenter, presenter?.playlist(),
                { screenPresenter, playlist -> screenPresenter.onEditClick(playlist, this) }
            )
            R.g.playlist_play -> presenter?.onPlayClick(activity)
            R.g.playlist_add_track -> openAttachMusic()
            R.g.playlist_delete -> presenter?.onDeleteClick()
            // The share action runs only if the fragment's activity resolves to an Activity.
            R.g.playlist_share -> {
                activity?.let { ContextExt.toActivity(it)?.apply { presenter?.onShareClick(this) } }
            }
            R.g.playlist_menu_delete -> {
                // Own playlists are deleted at once, others only after a confirmation dialog
                CommonExt.a(
                    presenter?.playlist(), activity,
                    { playlist, context ->
                        if (PlaylistsExt.isOwn(playlist)) {
                            presenter?.onDeleteClick()
                        } else {
                            // The dialog deletes only on the positive button, and the negative
                            // button just dismisses it.
                            VkAlertDialog.Builder(context)
                                .setTitle(R.l.music_purchase_playlist_delete)
                                .setMessage(R.l.music_purchase_delete)
                                .setPositiveButton(
                                    R.l.delete,
                                    DialogInterface.OnClickListener { _, _ -> presenter?.onDeleteClick() })
                                .setNegativeButton(R.l.cancel, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                                .show()
                        }
                    }
                )
            }
        }
    }

    /**
     * Passes the new configuration to the tablet layout helper, the toolbar and the adapter in
     * turn.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        tabletHelper.update()
        toolbarHolder?.onConfigurationChanged(newConfig)
        adapter?.onConfigurationChanged(newConfig)
    }

    /**
     * Request code 11 must stay in step with the check in onActivityResult.
     */
    private fun openAttachMusic() {
        startActivityForResult(Intent(context, AttachMusicActivity::class.java), 11)
    }
}
