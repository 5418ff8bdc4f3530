/*
 * Renders section-style catalog lists through SectionRecyclerAdapter. As pagination nears a block,
 * its preview images are prefetched through VKImageLoader, using sizes and counts chosen by the
 * holder factory.
 */
package com.vk.catalog.core.view

import android.view.View
import com.vk.catalog.core.CatalogContract.CatalogPresenter
import com.vk.catalog.core.CatalogContract.CatalogView
import com.vk.catalog.core.adapter.DecoratedSimpleAdapter
import com.vk.catalog.core.adapter.SectionRecyclerAdapter
import com.vk.catalog.core.holder.CatalogBaseViewHolderFactory
import com.vk.catalog.core.holder.CatalogViewHolder
import com.vk.catalog.core.holder.CatalogViewHolderFactory
import com.vk.catalog.core.model.Block
import com.vk.imageloader.VKImageLoader
import com.vk.lists.ListDataSet
import com.vk.lists.PreloadCallback
import com.vk.lists.RecyclerPaginatedView

abstract class BaseSectionView<V : CatalogView<P, Block>, P : CatalogPresenter<V>>(
        recycler: RecyclerPaginatedView
) : BaseView<V, P, Block>(recycler) {

    override fun createAdapter(
            clickListener: View.OnClickListener,
            factory: CatalogBaseViewHolderFactory,
            dataSet: ListDataSet<Block>
    ): DecoratedSimpleAdapter<Block, CatalogViewHolder<Block>> {
        // The cast requires createFactory to return a CatalogViewHolderFactory. Any other factory
        // fails here with a ClassCastException when the adapter is first built.
        return SectionRecyclerAdapter(clickListener, factory as CatalogViewHolderFactory, dataSet)
    }

    // Prefetches the images of a block before it is shown.
    private val callback by lazy {
        // Images are fetched for the first min(itemsCount, preload count) items of the block, each
        // item owning imagesCount consecutive entries in one flat image list. A null preload count
        // gives zero and prefetches nothing.
        object : PreloadCallback() {
            override fun preload(index: Int) {
                val block = dataSet.getItemAt(index)
                val coverCount = block.itemsCount
                val bannerCount = factory.getPreloadCount(recycler.context, block) ?: 0
                val previewCount = Math.min(coverCount, bannerCount)
                repeat(previewCount) { previewId ->
                    repeat(block.imagesCount) { coverId ->
                        val type = factory.getImageSize(recycler.context, block, coverId) ?: 0
                        // The flat index is previewId * imagesCount + coverId, so with 3 images
                        // per item, item 2 image 1 is index 7. A null size falls back to type 0.
                        VKImageLoader.prefetch(block.getImageUrl(previewId * block.imagesCount + coverId, type))
                    }
                }
            }
        }
    }

    /**
     * The same lazily built callback is handed out on every call.
     */
    override fun getPreloadCallback(): PreloadCallback = callback
}
