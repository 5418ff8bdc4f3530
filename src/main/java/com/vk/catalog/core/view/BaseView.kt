/*
 * Shared base for catalog list views that owns the data set, a lazily made holder factory and
 * adapter, and wires them into a RecyclerPaginatedView. showBlocks must run first, since it
 * configures the recycler, installs the adapter, loads the initial blocks and binds pagination.
 * Later changes go through the data set or adapter notifications. Clicks on items become
 * CatalogEvents read from a view tag and are passed to the presenter.
 */
package com.vk.catalog.core.view

import android.app.Activity
import android.view.View
import com.vk.catalog.core.CatalogContract.CatalogPresenter
import com.vk.catalog.core.CatalogContract.CatalogView
import com.vk.catalog.core.R
import com.vk.catalog.core.adapter.DecoratedSimpleAdapter
import com.vk.catalog.core.events.CatalogEvents
import com.vk.catalog.core.holder.CatalogBaseViewHolderFactory
import com.vk.catalog.core.holder.CatalogViewHolder
import com.vk.catalog.core.model.Block
import com.vk.catalog.core.ui.decoration.BlockItemDecoration
import com.vk.core.util.toActivity
import com.vk.extensions.wrapClickListener
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.ListDataSet
import com.vk.lists.PaginationHelper
import com.vk.lists.PreloadCallback
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.bindTo

abstract class BaseView<V : CatalogView<P, T>, P : CatalogPresenter<V>, T : Block>(
        private val recyclerView: RecyclerPaginatedView
) : CatalogView<P, T> {

    protected val dataSet = ListDataSet<T>()

    /**
     * Lazy so the abstract createFactory runs on first use, not during this constructor, when
     * subclass properties are not initialized yet.
     */
    protected val factory by lazy { createFactory() }

    abstract fun createFactory(): CatalogBaseViewHolderFactory

    abstract fun getPreloadCallback(): PreloadCallback

    protected val recycler: RecyclerPaginatedView
        get() = recyclerView

    /**
     * Also lazy because clickListener is declared further down, and evaluating this during
     * construction would pass a listener that is not yet initialized.
     */
    private val adapter by lazy {
        createAdapter(
                clickListener = clickListener,
                factory = factory,
                dataSet = dataSet
        )
    }

    abstract fun createAdapter(
            clickListener: View.OnClickListener,
            factory: CatalogBaseViewHolderFactory,
            dataSet: ListDataSet<T>
    ): DecoratedSimpleAdapter<T, CatalogViewHolder<T>>

    override fun showBlocks(data: List<T>, pagination: PaginationHelper.PaginationHelperBuilder): PaginationHelper {
        with(recyclerView) {
            setLayout(AbstractPaginatedView.LayoutType.LINEAR).build()
            this.recyclerView.addItemDecoration(BlockItemDecoration(context))
            this.recyclerView.setRecycledViewPool(factory.viewPool)
            this.recyclerView.setHasFixedSize(true)
            setAdapter(this@BaseView.adapter)
        }

        dataSet.setItems(data)

        val pageSize = getPageSize()
        // The page size doubles as the preload count. Reload on bind is requested only when no
        // initial blocks were given, so an empty first screen triggers a load.
        return pagination
                .setPreloadCallback(getPreloadCallback())
                .setPageSize(pageSize)
                .setPreloadCount(pageSize)
                .setReloadOnBind(data.isEmpty())
                .bindTo(recyclerView)
    }

    open fun scrollToTop() {
        recyclerView.recyclerView?.scrollToPosition(0)
    }

    override fun updateBlock(catalogId: Long) {
        // indexOfFirst gives -1 when no block has that id, and takeIf drops it so nothing is
        // notified; only the first matching block is refreshed.
        dataSet.list.indexOfFirst { it.id == catalogId }.takeIf { it >= 0 }?.let { adapter.notifyItemChanged(it) }
    }

    open fun setItems(items: List<T>) {
        dataSet.updateItems(items)

        // Decoration offsets are recomputed for the updated list.
        recyclerView.recyclerView.invalidateItemDecorations()
    }

    override fun refresh() {
        adapter.notifyDataSetChanged()
    }

    override fun removeBlock(catalogId: Long) {
        dataSet.list.indexOfFirst { it.id == catalogId }.takeIf { it >= 0 }?.let { dataSet.removeAt(it) }
    }

    /**
     * The event comes from the tag stored under catalog_click_event. Views without a CatalogEvents
     * tag, or a null presenter, produce no event.
     */
    private val clickListener = wrapClickListener(View.OnClickListener { view ->
        (view.getTag(R.id.catalog_click_event) as? CatalogEvents)?.let { presenter?.onEvent(it) }
    })

    /**
     * This value feeds both the page size and the preload count in showBlocks.
     */
    override fun getPageSize(): Int {
        return super<CatalogView>.getPageSize()
    }

    /**
     * Returns null when the recycler has no context.
     */
    override fun getActivity(): Activity? {
        return recyclerView.context?.toActivity()
    }
}
