/*
 * Joins three kinds of rows into one list: a header built from the latest PlaylistScreenUiConfig,
 * the rows of an inner AlbumMusicTrackItemAdapter, and a trailing loading row. The inner adapter
 * exists only once updatePlaylist has run. It creates, identifies and binds the track rows, with
 * positions shifted past the header. Every change calls notifyDataSetChanged on this adapter,
 * except adding a single track.
 */
package com.vk.music.playlist.modern.adapters

import android.content.res.Configuration
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.util.Screen
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.imageloader.view.VKImageView
import com.vk.music.PlayerRefer
import com.vk.music.model.PlayerModel
import com.vk.music.playlist.modern.PlaylistScreenUiConfig
import com.vk.music.stats.MusicStatsRefer
import com.vk.music.ui.common.MusicUI.MusicUiListener
import com.vk.music.ui.common.MusicViewHolder
import com.vk.music.ui.track.AlbumMusicTrackItemAdapter

/**
 * The playlist screen's rows: the playlist's header (cover, title, its counts and buttons), its
 * tracks (numbered for an album, with covers for a playlist) and a loading row while more come.
 */
class MusicPlaylistScreenAdapter(
    statsRefer: MusicStatsRefer,
    private val isTablet: Boolean,
    private val trackClick: (View, MusicTrack) -> Unit,
    private val playlist: () -> Playlist?,
    playerRefer: PlayerRefer,
    private val listener: MusicUiListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null before the first updatePlaylist and after release. It decides whether the header row
     * exists.
     */
    private var config: PlaylistScreenUiConfig? = null
    /**
     * Built on the first updatePlaylist and kept afterwards, so the first playlist given fixes its
     * list style (album or playlist).
     */
    private var tracksAdapter: AlbumMusicTrackItemAdapter? = null
    /**
     * Whether the last row is the loading row. It stays while more pages remain.
     */
    private var loading = false

    fun initialize() {
        // Stable ids let RecyclerView match rows across the full refreshes this adapter does.
        setHasStableIds(true)
        loading = true
    }

    fun release() {
        tracksAdapter = null
        // After release there is no header and no tracks; only the loading row counts, and only if
        // loading is on.
        config = null
    }

    /** With show, the tracks go and the loading row shows. */
    fun showLoading(show: Boolean) {
        loading = show
        if (show) tracksAdapter?.setItems(emptyList())
        notifyDataSetChanged()
    }

    fun updatePlaylist(config: PlaylistScreenUiConfig, playerModel: PlayerModel) {
        this.config = config
        if (tracksAdapter == null) {
            tracksAdapter = AlbumMusicTrackItemAdapter(if (config.playlist.isAlbum()) "main_only" else "playlist", playerModel, trackClick, trackClick)
        }
        notifyDataSetChanged()
    }

    fun setTracks(tracks: List<MusicTrack>, hasMore: Boolean, isReload: Boolean) {
        tracksAdapter?.setItems(tracks)
        // Example: with 50 tracks and more to come, the list holds the header, 50 track rows and
        // the loading row, 52 rows in all.
        loading = hasMore
        notifyDataSetChanged()
    }

    fun addTrack(track: MusicTrack) {
        val adapter = tracksAdapter ?: return
        adapter.addItem(track)
        // The header is always present when the inner adapter is, so the new track's position
        // equals the inner count after the add. A fifth track lands at position 5.
        notifyItemInserted(adapter.itemCount)
    }

    fun onConfigurationChanged(newConfig: Configuration) = notifyDataSetChanged()

    private fun headerCount() = if (config != null) 1 else 0

    private fun trackCount() = tracksAdapter?.itemCount ?: 0

    override fun getItemCount() = headerCount() + trackCount() + if (loading) 1 else 0

    /**
     * With the header and 3 tracks, position 0 is the header, 1 to 3 are tracks and 4 is the
     * loading row.
     */
    override fun getItemViewType(position: Int) = when {
        position < headerCount() -> HEADER
        position < headerCount() + trackCount() -> TRACK
        else -> LOADING
    }

    override fun getItemId(position: Int) = when (getItemViewType(position)) {
        // The header and the loading row take fixed ids -1 and -2. A track's id comes from the
        // inner adapter at the track's own position.
        HEADER -> -1L
        TRACK -> tracksAdapter!!.getItemId(position - headerCount())
        else -> -2L
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        HEADER -> HeaderHolder(parent)
        // The inner adapter builds the track row and is given this adapter's TRACK type.
        TRACK -> tracksAdapter!!.onCreateViewHolder(parent, viewType)
        else -> object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.music_list_loading, parent, false)) {}
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loading row matches neither case and needs no binding.
        when (holder) {
            is HeaderHolder -> holder.bind(config!!)
            is MusicViewHolder<*> -> tracksAdapter!!.onBindViewHolder(holder as MusicViewHolder<MusicTrack>, position - headerCount())
        }
    }

    private inner class HeaderHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.music_playlist_header, parent, false)) {
        private val cover = itemView.findViewById<VKImageView>(R.id.playlist_cover)
        private val title = itemView.findViewById<TextView>(R.id.playlist_title)
        private val info = itemView.findViewById<TextView>(R.id.playlist_info)
        private val description = itemView.findViewById<TextView>(R.id.playlist_description)
        private val follow = itemView.findViewById<Button>(R.id.playlist_follow)
        private val buy = itemView.findViewById<Button>(R.id.playlist_buy)

        init {
            // Play, follow and buy only report their ids; the listener decides what each one does.
            for (id in intArrayOf(R.id.playlist_play, R.id.playlist_follow, R.id.playlist_buy)) {
                itemView.findViewById<View>(id).setOnClickListener { listener.onViewWithIdClicked(it.id) }
            }
        }

        fun bind(config: PlaylistScreenUiConfig) {
            // The presenter's current playlist takes priority. The one in config is used only when
            // none is returned.
            val p = playlist() ?: config.playlist
            // A compact playlist hides its cover and its description.
            val compact = p.meta?.compact == true
            // The cover is 200 dp on tablets and 120 dp elsewhere, and the photo is requested at
            // that size.
            val size = Screen.dp(if (isTablet) 200 else 120)
            cover.visibility = if (compact) View.GONE else View.VISIBLE
            cover.setFixedSize(size)
            cover.load(p.getPhoto(size))
            title.text = p.title
            // The plural form follows the track count, so 1 and 5 pick different forms.
            info.text = itemView.resources.getQuantityString(R.plurals.music_tracks, p.count, p.count)
            description.text = p.description
            description.visibility = if (compact || p.description.isEmpty()) View.GONE else View.VISIBLE
            // Follow shows only on someone else's playlist that is not yet followed. Buy shows
            // while canBuy holds and is disabled during a check.
            follow.visibility = if (config.isOwn || p.isFollowing) View.GONE else View.VISIBLE
            buy.visibility = if (config.canBuy) View.VISIBLE else View.GONE
            buy.isEnabled = !config.buyLoading
        }
    }

    companion object {
        private const val HEADER = 1
        private const val TRACK = 2
        private const val LOADING = 3
    }
}
