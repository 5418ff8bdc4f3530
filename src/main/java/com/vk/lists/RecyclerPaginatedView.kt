package com.vk.lists

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout

/** A list with its empty view, which shows in the list's place once the adapter's items have come and there are none. */
class RecyclerPaginatedView(context: Context) : FrameLayout(context) {
    val recyclerView = RecyclerView(context)
    val emptyView: View = DefaultEmptyView(context)

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        emptyView.visibility = View.GONE
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView.adapter = adapter
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        })
    }
}
