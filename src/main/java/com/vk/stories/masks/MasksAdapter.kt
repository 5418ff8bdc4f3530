/*
 * Keeps the catalog list, the selected mask and a rotation, and binding reads all three. Each row
 * shows the mask id, is marked when its mask is the selected one, is disabled for disabled masks
 * and is turned by the rotation. Taps go to the listener with the row's position at tap time.
 */
package com.vk.stories.masks

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.dto.masks.Mask
import com.vk.dto.masks.MasksListItem

/** The masks of the catalog in a row; the selected one stands out, a tap tells the listener. */
class MasksAdapter(private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface Listener {
        fun selectMask(position: Int, mask: Mask)

        fun onAdapterChanged()
    }

    /**
     * Replaced whole by setItems and never edited in place.
     */
    var list: List<MasksListItem> = ArrayList()
        private set
    private var selected: Mask? = null
    private var rotation = 0f

    fun setItems(items: List<MasksListItem>) {
        list = items
        notifyDataSetChanged()
        // The listener runs after the list is swapped and a redraw is requested, so it sees the
        // new list.
        listener.onAdapterChanged()
    }

    fun getSelectedMask() = selected

    fun setSelectedMask(mask: Mask?) {
        selected = mask
        // Redraws every row, since the rows of the old and new selection are not tracked.
        notifyDataSetChanged()
    }

    /** The masks' pictures turn with the device. */
    fun setMaskRotation(rotation: Float) {
        // No redraw is requested here, so the new angle shows only as rows rebind.
        this.rotation = rotation
    }

    /**
     * Compares by equality and gives -1 when the mask is absent.
     */
    fun indexOf(mask: Mask) = list.indexOfFirst { it.getMask() == mask }

    /** The position of the first cell that matches; -1 for none. */
    fun indexOfFirst(predicate: (MasksListItem) -> Boolean) = list.indexOfFirst(predicate)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.masks_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val mask = list[position].getMask()
        (holder.itemView as TextView).text = mask.getId()
        holder.itemView.isSelected = mask == selected
        holder.itemView.isEnabled = !mask.isDisabled()
        holder.itemView.rotation = rotation
        // adapterPosition is read at tap time, so it follows moves, and it is -1 if the row has
        // left the adapter.
        holder.itemView.setOnClickListener { listener.selectMask(holder.adapterPosition, mask) }
    }

    override fun getItemCount() = list.size
}
