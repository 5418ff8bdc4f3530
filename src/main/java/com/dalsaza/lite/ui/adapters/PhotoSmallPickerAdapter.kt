/*
 * Holds the entries shown, capped at maxItems, and always adds one cell after them for the full
 * picker. So positions below entries.size are photos, and position entries.size is that cell. The
 * selection is kept in the shared SelectionContext, not here: binding reads it to dim a cell, and
 * a tap toggles it.
 */
package com.dalsaza.lite.ui.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.attachpicker.SelectionContext
import com.vk.attachpicker.widget.OnItemClickListener
import com.vk.core.util.Screen
import com.vk.imageloader.view.VKImageView
import com.vk.mediastore.system.MediaStoreEntry

/**
 * A strip of up to maxItems recent photos (and videos with includeVideos) and, as its last cell, a
 * way to the full picker. A tap on a photo picks it or drops it from the selection (a picked one
 * is dimmed); every tap reaches the listener with its position.
 */
class PhotoSmallPickerAdapter(context: Context, private val selection: SelectionContext?, private val maxItems: Int,
                              private val includeVideos: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val entries = ArrayList<MediaStoreEntry>()
    private var listener: OnItemClickListener? = null
    private val size = Screen.dp(72)

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setItems(items: List<MediaStoreEntry>) {
        entries.clear()
        // Videos are dropped before the cap: with maxItems 3, includeVideos false and the list
        // video, a, b, c, d, the strip shows a, b, c.
        entries.addAll(items.filter { includeVideos || !it.isVideo }.take(maxItems))
        notifyDataSetChanged()
    }

    /** Puts the entry first. */
    fun addEntry(entry: MediaStoreEntry) {
        // Removing first keeps an entry that is already shown from appearing twice.
        entries.remove(entry)
        entries.add(0, entry)
        // The oldest entries fall off the end; addEntry applies no video filter.
        while (entries.size > maxItems) entries.removeAt(entries.size - 1)
        notifyDataSetChanged()
    }

    override fun getItemCount() = entries.size + 1

    override fun getItemViewType(position: Int) = if (position == entries.size) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = if (viewType == 1) TextView(parent.context).apply {
            setText(R.string.photo_picker_all)
            gravity = Gravity.CENTER
        } else VKImageView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(size, size)
        val holder = object : RecyclerView.ViewHolder(view) {}
        // The position is read at tap time, so it stays right after other rows move; a position of
        // -1 is dropped in onClick.
        view.setOnClickListener { onClick(holder.adapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The full-picker cell has no entry and keeps its fixed text.
        val entry = entries.getOrNull(position) ?: return
        (holder.itemView as VKImageView).load(entry.media.toString())
        holder.itemView.alpha = if (selection?.isSelected(entry) == true) 0.5f else 1f
    }

    private fun onClick(position: Int) {
        if (position < 0) return
        // Only photo cells toggle; the full-picker cell just reaches the listener with position
        // entries.size.
        entries.getOrNull(position)?.let {
            selection?.toggle(it)
            notifyItemChanged(position)
        }
        listener?.onItemClick(position)
    }
}
