/*
 * Owns the items of a list and sends change notifications to every attached adapter.
 */
package com.vk.lists

import android.support.v7.widget.RecyclerView

/** The items of a list, telling the adapters that show them of each change. */
class ListDataSet<T> {
    /**
     * Public and mutable; changing it directly notifies no adapter.
     */
    val list = ArrayList<T>()
    private val adapters = ArrayList<RecyclerView.Adapter<*>>()

    fun attach(adapter: RecyclerView.Adapter<*>) {
        adapters.add(adapter)
    }

    fun size() = list.size

    fun getItemAt(index: Int): T = list[index]

    /** Replaces the items; the list is shown anew. */
    fun setItems(items: List<T>) {
        // Copied first because items may be this very list, which clear would otherwise empty
        // before addAll.
        val copy = ArrayList(items)
        list.clear()
        list.addAll(copy)
        adapters.forEach { it.notifyDataSetChanged() }
    }

    /** Replaces the items, telling the adapters which rows changed, came or went. */
    fun updateItems(items: List<T>) {
        val old = list.size
        val copy = ArrayList(items)
        list.clear()
        list.addAll(copy)
        adapters.forEach {
            // With 5 old and 8 new items, rows 0 to 4 are marked changed and 3 rows are inserted
            // at 5. With 5 old and 2 new, rows 0 and 1 are marked changed and 3 rows are removed
            // from position 2.
            it.notifyItemRangeChanged(0, Math.min(old, list.size))
            if (list.size > old) it.notifyItemRangeInserted(old, list.size - old)
            if (list.size < old) it.notifyItemRangeRemoved(list.size, old - list.size)
        }
    }

    fun removeAt(index: Int) {
        list.removeAt(index)
        adapters.forEach { it.notifyItemRemoved(index) }
    }
}
