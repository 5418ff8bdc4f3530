/*
 * Clicking a mask button smoothly scrolls the masks list so that the button's mask snaps to the
 * list start, finding its index in the adapter wrapped inside the paginated adapter.
 */
package com.vk.stories.masks

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.vk.lists.PaginatedRecyclerAdapter

class ScrollToItemOnClickListener(private val owner: MasksView.MaskButton) : View.OnClickListener {
    override fun onClick(v: View) {
        val recycler = owner.masksView.getPagindatedView().recyclerView
        val masksAdapter = (recycler.adapter as PaginatedRecyclerAdapter<*>).adapter as MasksAdapter
        val pos = masksAdapter.indexOfFirst { it.mask==owner.mask }
        // A result of -1 from indexOfFirst means no item holds this mask, so the click ends
        // without scrolling.
        if (pos < 0 || pos>=masksAdapter.getItemCount()) return
        val scroller = TopSmoothScroller(this, owner.getContext())
        scroller.setTargetPosition(pos)
        val layoutManager = owner.masksView.getPagindatedView().recyclerView.layoutManager as LinearLayoutManager
        layoutManager.startSmoothScroll(scroller)
    }
}
