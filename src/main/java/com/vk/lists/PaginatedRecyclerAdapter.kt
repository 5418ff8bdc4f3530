/*
 * Delegates the count, view types, creation and binding to the wrapped adapter.
 */
package com.vk.lists

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/** A list adapter wrapped for a paginated list: it shows the rows of the adapter it wraps. */
class PaginatedRecyclerAdapter<T : RecyclerView.Adapter<RecyclerView.ViewHolder>>(val adapter: T) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    init {
        // Only the wrapped adapter's whole-set change is forwarded, as a full redraw of this
        // adapter.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
        })
    }

    override fun getItemCount() = adapter.itemCount

    override fun getItemViewType(position: Int) = adapter.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = adapter.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = adapter.onBindViewHolder(holder, position)
}
