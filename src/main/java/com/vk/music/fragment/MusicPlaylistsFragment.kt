/*
 * Shows the user's playlists page by page. The model is built in onCreate and outlives the view,
 * so a recreated view reuses the playlists already loaded; the fragment listens to the model and
 * feeds the adapter from its callbacks. A refresh, or a retry with nothing loaded, resets the
 * model. Scrolling near the end, or a retry after a failed later page, loads the next page.
 */
package com.vk.music.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.api.audio.AudioGetPlaylists
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.catalog.music.MusicCatalogFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.dto.music.Playlist
import com.vk.dto.music.UserPlaylists
import com.vk.imageloader.view.VKImageView
import com.vk.lists.RecyclerPaginatedView
import com.vk.music.PlayerRefer
import com.vk.music.engine.events.MusicPlaylistEvent
import com.vk.music.model.PlaylistsModel
import com.vk.music.playlist.MusicPlaylistsModelImpl
import com.vk.music.playlist.modern.MusicPlaylistFragment.PlaylistFragmentBuilder
import com.vk.music.sections.types.MusicSectionHolder
import com.vk.music.stats.MusicStatsRefer

/**
 * The current user's playlists (the Music row of the side menu), page by page from
 * MusicPlaylistsModelImpl, under a row that opens the music catalog. A playlist opens its screen.
 */
class MusicPlaylistsFragment : FragmentImpl(), PlaylistsModel.Listener {
    private lateinit var model: MusicPlaylistsModelImpl
    private var paginatedView: RecyclerPaginatedView? = null
    private val adapter = PlaylistsAdapter()
    /**
     * Set when a later page fails; it stops scroll-driven loading until a retry or a new first
     * page.
     */
    private var loadMoreFailed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val requests = object : PlaylistsModel.RequestCreator<UserPlaylists> {
            // Every page is requested the same way, starting from nextFrom and asking for count
            // playlists; the model and totalCount arguments are not used.
            override fun createRequest(model: PlaylistsModel, nextFrom: String, count: Int, totalCount: Int) = AudioGetPlaylists(0, nextFrom, count)
        }
        model = MusicPlaylistsModelImpl.Builder(requests, MusicStatsRefer.MY_PLAYLISTS).withOwned(true).build()
        model.addListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = RecyclerPaginatedView(inflater.context)
        view.setAdapter(adapter)
        view.setOnRefreshListener(Runnable { model.reset() })
        view.setOnRetryListener(Runnable {
            view.showLoading()
            // Null means no first page has arrived, so the retry starts over; otherwise only the
            // failed later page is asked for again.
            if (model.getPlaylists() == null) {
                model.reset()
            } else {
                loadMoreFailed = false
                model.loadNextPage()
            }
        })
        view.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The cast requires a LinearLayoutManager on the list; any other layout manager
                // would throw.
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Loads once the last visible row is within five of the end. With 20 playlists the
                // adapter has 21 rows, so a last visible position of 16 or more asks for the next
                // page.
                if (!loadMoreFailed && model.hasMore() && last >= adapter.itemCount - 5) model.loadNextPage()
            }
        })
        paginatedView = view
        // Playlists the model kept from an earlier view are shown at once; only when it has none
        // does the view show loading and ask for a refresh.
        val playlists = model.getPlaylists()
        if (playlists != null) {
            adapter.setPlaylists(playlists)
        } else {
            view.showLoading()
            model.refresh()
        }
        return view
    }

    override fun onDestroyView() {
        // Callbacks that arrive after the view is gone skip it through the nullable field, while
        // the adapter still takes their data.
        paginatedView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        model.removeListener(this)
        model.release()
        super.onDestroy()
    }

    override fun onPlaylistsLoaded(model: PlaylistsModel, playlists: List<Playlist>) {
        // A new first page clears an earlier page failure, so scrolling can load pages again.
        loadMoreFailed = false
        paginatedView?.hideLoading()
        adapter.setPlaylists(playlists)
    }

    override fun onPlaylistsAppended(model: PlaylistsModel, playlists: List<Playlist>) {
        paginatedView?.hideLoading()
        adapter.addPlaylists(playlists)
    }

    override fun onLoadError(model: PlaylistsModel, error: VKApiExecutionException) {
        paginatedView?.showError()
    }

    override fun onLoadMoreError(model: PlaylistsModel, error: VKApiExecutionException) {
        loadMoreFailed = true
        paginatedView?.showError()
    }

    /** A playlist was followed, deleted or edited: the list loads anew. */
    override fun onPlaylistEvent(model: PlaylistsModel, event: MusicPlaylistEvent) {
        // this.model is the fragment's own model; the parameter of the same name shadows it.
        this.model.reset()
    }

    /** The catalog row, then the playlists. */
    private inner class PlaylistsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val playlists = ArrayList<Playlist>()

        fun setPlaylists(list: List<Playlist>) {
            playlists.clear()
            playlists.addAll(list)
            notifyDataSetChanged()
        }

        fun addPlaylists(list: List<Playlist>) {
            // itemCount already counts the catalog row, so it is the adapter position of the first
            // new row. With 20 playlists, start is 21 and ten new ones take positions 21 to 30.
            val start = itemCount
            playlists.addAll(list)
            notifyItemRangeInserted(start, list.size)
        }

        /**
         * The extra row is the catalog at position 0, so playlist i sits at adapter position i +
         * 1, and onBindViewHolder reads position - 1.
         */
        override fun getItemCount() = playlists.size + 1

        override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                if (viewType == 0) MusicSectionHolder(parent, R.string.music_catalog) else PlaylistHolder(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is MusicSectionHolder) holder.bind(MusicCatalogFragment.Builder()) else (holder as PlaylistHolder).bind(playlists[position - 1])
        }
    }

    private class PlaylistHolder(parent: ViewGroup) : RecyclerHolder<Playlist>(R.layout.music_playlist_item, parent) {
        private val cover = itemView.findViewById<VKImageView>(R.id.music_playlist_cover)
        private val title = itemView.findViewById<TextView>(R.id.music_playlist_title)
        private val info = itemView.findViewById<TextView>(R.id.music_playlist_info)

        init {
            // The listener is set once and reads item when tapped, not when the holder is created.
            itemView.setOnClickListener { PlaylistFragmentBuilder(item, PlayerRefer.PLAYLIST).open(it.context) }
        }

        override fun onBind(item: Playlist) {
            cover.load(item.getPhoto(Screen.dp(48)))
            title.text = item.title
            // The count is passed twice: once to pick the plural form, once as the number shown.
            info.text = getQuantityString(R.plurals.music_tracks, item.count, item.count)
        }
    }
}
