/*
 * Binds catalog blocks to holders. The factory creates every holder with the shared click
 * listener, and each bind hands the holder the block at its position in the data set.
 */
package com.vk.catalog.core.adapter

import android.view.View
import android.view.ViewGroup
import com.vk.catalog.core.holder.CatalogViewHolder
import com.vk.catalog.core.holder.CatalogViewHolderFactory
import com.vk.catalog.core.model.Block
import com.vk.lists.ListDataSet

/** The rows of a catalog section, one per block, made by the factory; their taps go to clickListener. */
class SectionRecyclerAdapter(
    private val clickListener: View.OnClickListener,
    private val factory: CatalogViewHolderFactory,
    dataSet: ListDataSet<Block>
) : DecoratedSimpleAdapter<Block, CatalogViewHolder<Block>>(dataSet) {
    /**
     * The same factory call is made whatever the viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = factory.createViewHolder(parent, clickListener)

    override fun onBindViewHolder(holder: CatalogViewHolder<Block>, position: Int) = holder.bind(dataSet.getItemAt(position))
}
