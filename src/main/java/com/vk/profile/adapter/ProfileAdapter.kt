/*
 * Feeds BaseInfoItem rows to a RecyclerView. Each item reports its view type, and a new holder is
 * made by the first item of that type. Setting items redraws the whole list.
 */
package com.vk.profile.adapter

import android.view.ViewGroup
import android.support.v7.widget.RecyclerView
import com.dalsaza.lite.ui.holder.RecyclerHolder

/** The rows of a profile page, each shown by the holder its item creates. */
class ProfileAdapter : RecyclerView.Adapter<RecyclerHolder<*>>() {
    var items: List<BaseInfoItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    /**
     * Every viewType must come from exactly one kind of item. first() throws if no current item
     * has the type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<*> = items.first { it.viewType == viewType }.createViewHolder(parent)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerHolder<*>, position: Int) = (holder as RecyclerHolder<BaseInfoItem>).bind(items[position])
}
