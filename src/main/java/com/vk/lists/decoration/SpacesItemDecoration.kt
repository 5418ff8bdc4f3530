/*
 * Puts the gap on the row's trailing edge: to the right in a horizontal LinearLayoutManager,
 * otherwise below, including under any other layout manager.
 */
package com.vk.lists.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** A space (pixels) after each row but the last. */
class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With 5 items, positions 0 to 3 get the gap and 4 does not. A view with no adapter
        // position (-1) passes this check too.
        if (parent.getChildAdapterPosition(view) < (parent.adapter?.itemCount ?: 0) - 1) {
            if ((parent.layoutManager as? android.support.v7.widget.LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL) outRect.right = space else outRect.bottom = space
        }
    }
}
