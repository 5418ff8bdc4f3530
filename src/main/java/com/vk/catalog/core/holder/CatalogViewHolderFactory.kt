/*
 * Builds one row kind for playlist blocks. It inflates catalog_block and fills its items container
 * with one cell per playlist. Each cell holds an OpenPlaylist event under the catalog_click_event
 * tag, and every cell shares the single click listener, so one listener serves every cell and the
 * cells differ only by their tags. Covers are shown and fetched ahead at one size, 96 dp turned
 * into pixels.
 */
package com.vk.catalog.core.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.catalog.core.events.CatalogEvents
import com.vk.catalog.core.model.Block
import com.vk.core.util.Screen
import com.vk.imageloader.view.VKImageView

/** Makes the rows of playlist blocks: the block's title over its playlists, each tagged with the event of opening it. */
class CatalogViewHolderFactory : CatalogBaseViewHolderFactory() {
    /**
     * Every block gets the same holder kind. The listener passed here ends up on each of the row's
     * cells.
     */
    fun createViewHolder(parent: ViewGroup, clickListener: View.OnClickListener): CatalogViewHolder<Block> = PlaylistsBlockHolder(parent, clickListener)

    /** A row shows the covers of its first three playlists at once. */
    override fun getPreloadCount(context: Context, block: Block): Int? = 3

    /**
     * Gives the same size for every index, and onBind loads covers at that size too, so the covers
     * fetched ahead and the covers shown are asked for at one size.
     */
    override fun getImageSize(context: Context, block: Block, index: Int): Int? = Screen.dp(COVER)

    private class PlaylistsBlockHolder(parent: ViewGroup, private val clickListener: View.OnClickListener) :
            CatalogViewHolder<Block>(LayoutInflater.from(parent.context).inflate(R.layout.catalog_block, parent, false)) {
        private val title = itemView.findViewById<TextView>(R.id.catalog_block_title)
        private val items = itemView.findViewById<LinearLayout>(R.id.catalog_block_items)

        override fun onBind(item: Block) {
            title.text = item.title
            // Holders are reused for other blocks, so the previous block's cells must be removed
            // first. Without this, cells from earlier binds would pile up in the row.
            items.removeAllViews()
            for (playlist in item.playlists) {
                // The container is passed for layout params only; the cell is not attached until
                // addView.
                val cell = LayoutInflater.from(itemView.context).inflate(R.layout.catalog_playlist_cell, items, false)
                cell.findViewById<VKImageView>(R.id.catalog_playlist_cover).load(playlist.getPhoto(Screen.dp(COVER)))
                cell.findViewById<TextView>(R.id.catalog_playlist_title).text = playlist.title
                // Each cell carries the event it stands for, so the shared listener does not
                // depend on a position.
                cell.setTag(R.id.catalog_click_event, CatalogEvents.OpenPlaylist(playlist))
                cell.setOnClickListener(clickListener)
                items.addView(cell)
            }
        }
    }

    companion object {
        /**
         * Cover side in dp, turned into pixels by Screen.dp each time it is used.
         */
        private const val COVER = 96
    }
}
