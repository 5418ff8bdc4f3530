package com.vk.stories.masks

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.dto.masks.MasksListItem

/** The cells of the masks list, each by its mask's title. */
class MasksAdapter(private val items: List<MasksListItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = items.size

    /** The position of the first cell that matches; -1 for none. */
    fun indexOfFirst(predicate: (MasksListItem) -> Boolean) = items.indexOfFirst(predicate)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(Screen.dp(64), Screen.dp(64))
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = items[position].mask?.title
    }
}
