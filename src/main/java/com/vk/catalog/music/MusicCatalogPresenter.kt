/*
 * Feeds the catalog list. start hands the view an offset-based PaginationHelper with this
 * presenter as its data source. The helper calls reload or loadNext, which ask AudioGetCatalog for
 * a page, and then hands that stream to onNewData. Pages build up in blocks, and the whole list is
 * passed to the view after every page. release ends the subscriptions and the helper.
 */
package com.vk.catalog.music

import com.vk.api.audio.AudioGetCatalog
import com.vk.catalog.core.CatalogContract.CatalogPresenter
import com.vk.catalog.core.events.CatalogEvents
import com.vk.catalog.core.model.Block
import com.vk.core.common.VkPaginationList
import com.vk.lists.PaginationHelper
import com.vk.music.playlist.modern.MusicPlaylistFragment.PlaylistFragmentBuilder
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/** Loads the music catalog's blocks page by page into its view; a tapped playlist opens its screen. */
class MusicCatalogPresenter(private val view: MusicCatalogView) : CatalogPresenter<MusicCatalogView>,
        PaginationHelper.PaginationDataSource<VkPaginationList<Block>> {
    /**
     * Every block loaded so far, in order; onNewData clears it only when a page replaces the list.
     */
    private val blocks = ArrayList<Block>()
    private val disposables = CompositeDisposable()
    private var helper: PaginationHelper? = null

    fun start() {
        // Starts with an empty list; the helper returned here is kept so that release can free it.
        helper = view.showBlocks(emptyList(), PaginationHelper.createWithOffset(this))
    }

    /**
     * A reload or refresh always starts at offset 0. Whether the old blocks are dropped is left to
     * the replace flag in onNewData.
     */
    override fun reload(helper: PaginationHelper, isRefresh: Boolean): Observable<VkPaginationList<Block>> = loadNext(0, helper)

    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<VkPaginationList<Block>> =
            AudioGetCatalog(offset, helper.pageSize).toObservable()

    override fun onNewData(observable: Observable<VkPaginationList<Block>>, replace: Boolean, helper: PaginationHelper) {
        disposables.add(observable.subscribe({ page ->
            if (replace) blocks.clear()
            blocks.addAll(page.items)
            view.setItems(blocks)
            // The next offset is the count of blocks held. For example, after two pages of 10 the
            // next request starts at offset 20.
            helper.setOffset(blocks.size)
            helper.setHasMore(page.hasMore)
        }, { helper.showError() }))
    }

    override fun onEvent(event: CatalogEvents) {
        when (event) {
            is CatalogEvents.OpenPlaylist -> view.getActivity()?.let { PlaylistFragmentBuilder(event.playlist).open(it) }
        }
    }

    fun release() {
        // After dispose, the composite also disposes of anything added later, so late pages are
        // not delivered.
        disposables.dispose()
        helper?.release()
    }
}
