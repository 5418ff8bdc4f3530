/*
 * Keeps its own copy of the items, so later changes to the caller's list don't reach it. setItems
 * replaces the whole list and signals a full change; subclasses bind rows through getItem.
 */
package com.vk.lists

import android.support.v7.widget.RecyclerView

/** A list adapter over a list of items that it shows anew when they are set. */
abstract class SimpleAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    private val items = ArrayList<T>()

    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = items[position]

    override fun getItemCount() = items.size
}
