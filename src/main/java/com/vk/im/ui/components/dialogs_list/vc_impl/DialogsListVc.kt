/*
 * Wires the RecyclerView to a vertical layout and the Adapter, passes the states through to the
 * Adapter, and calls onScrolledToEnd on scrolls that leave the last row in view.
 */
package com.vk.im.ui.components.dialogs_list.vc_impl

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/** The dialogs list's view: the rows of the Adapter; scrolling to the last row asks for more. */
class DialogsListVc(list: RecyclerView, callback: AdapterCallback, onScrolledToEnd: () -> Unit) {
    private val adapter = Adapter()

    init {
        val layout = LinearLayoutManager(list.context)
        list.layoutManager = layout
        adapter.setCallback(callback)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on every scroll event while the last row is visible, so the caller must
                // guard against repeated loads. With no rows, both sides are -1, so it fires then
                // too.
                if (layout.findLastVisibleItemPosition() == adapter.itemCount - 1) {
                    onScrolledToEnd()
                }
            }
        })
    }

    fun setStateList(state: StateList) = adapter.setStateList(state)

    fun setStateComposing(state: StateComposing) = adapter.setStateComposing(state)
}
