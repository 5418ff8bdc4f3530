/*
 * Adds a bottom gap of 16 dp under each row the list's adapter marks as decorated. All other rows
 * get no gap.
 */
package com.vk.catalog.core.ui.decoration

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.vk.catalog.core.adapter.DecoratedSimpleAdapter
import com.vk.core.util.Screen

/** A gap under each block that its adapter marks as decorated. */
class BlockItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val gap = Screen.dp(16)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Views being removed or not yet bound report NO_POSITION (-1); they get no gap.
        val position = parent.getChildAdapterPosition(view)
        // With any other adapter type the cast gives null, so no row gets a gap.
        val adapter = parent.adapter as? DecoratedSimpleAdapter<*, *>
        outRect.set(0, 0, 0, if (position >= 0 && adapter?.isDecorated(position) == true) gap else 0)
    }
}
