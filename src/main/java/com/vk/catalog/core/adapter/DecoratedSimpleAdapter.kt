/*
 * An abstract adapter that registers itself with its data set on construction and takes its row
 * count from it. It marks every row but the last as decorated: with five rows, positions 0 to 3
 * are, 4 is not, and an empty set has none.
 */
package com.vk.catalog.core.adapter

import android.support.v7.widget.RecyclerView
import com.vk.lists.ListDataSet

/** An adapter over a ListDataSet whose rows say whether a decoration follows them. */
abstract class DecoratedSimpleAdapter<T, VH : RecyclerView.ViewHolder>(protected val dataSet: ListDataSet<T>) : RecyclerView.Adapter<VH>() {
    init {
        // Runs in the base constructor, before any subclass property is set.
        dataSet.attach(this)
    }

    override fun getItemCount() = dataSet.size()

    /** Every row but the last is set apart from the next. */
    open fun isDecorated(position: Int) = position < itemCount - 1
}
