/*
 * The music catalog's section view: a BaseSectionView whose rows come from the playlist-block
 * factory.
 */
package com.vk.catalog.music

import com.vk.catalog.core.holder.CatalogViewHolderFactory
import com.vk.catalog.core.view.BaseSectionView
import com.vk.lists.RecyclerPaginatedView

/** The music catalog's list of playlist blocks. */
class MusicCatalogView(recycler: RecyclerPaginatedView) : BaseSectionView<MusicCatalogView, MusicCatalogPresenter>(recycler) {
    /**
     * The fragment sets this right after building the view; it stays null until then.
     */
    override var presenter: MusicCatalogPresenter? = null

    override fun createFactory() = CatalogViewHolderFactory()
}
