/*
 * Keeps its own list of items and binds each one to a holder together with its index.
 */
package com.vk.music.ui.common

import android.support.v7.widget.RecyclerView

/** An adapter of music rows over a list of items. */
abstract class MusicAdapter<T, VH : MusicViewHolder<T>> : RecyclerView.Adapter<VH>() {
    private val items = ArrayList<T>()

    fun getItemAt(position: Int): T = items[position]

    fun getItems(): List<T> = items

    fun setItems(list: List<T>) {
        // Copying first keeps setItems(getItems()) from clearing the very list it then copies
        // from.
        val copy = ArrayList(list)
        items.clear()
        items.addAll(copy)
        notifyDataSetChanged()
    }

    fun addItem(item: T) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Set before bind so that onBind can number the row.
        holder.itemIndex = position
        holder.bind(items[position])
    }
}
