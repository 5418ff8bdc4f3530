/*
 * Stacks a horizontal paginated list of masks, a small dot shown when there are new masks, and a
 * button for the chosen mask. selectMask swaps that button, and notifyChanged scrolls the list to
 * the selected mask, provided the list's adapter is a MasksAdapter. hasNew reads the dot's
 * visibility back, so the view keeps no separate flag.
 */
package com.vk.stories.masks

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.vk.dto.masks.Mask
import com.vk.lists.RecyclerPaginatedView

/**
 * The masks catalog's row, paged; a dot tells of masks not tried yet. Under it, the chosen mask's
 * button, which brings that mask to the start of the row.
 */
class MasksView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val paginated = RecyclerPaginatedView(context)
    private val newDot = View(context)
    var button: MaskButton? = null
        private set

    /** The button of a mask. */
    class MaskButton(val masksView: MasksView, val mask: Mask) : Button(masksView.context) {
        init {
            text = mask.id
            // The click behaviour comes from ScrollToItemOnClickListener, which is given this
            // button.
            setOnClickListener(ScrollToItemOnClickListener(this))
        }
    }

    init {
        orientation = VERTICAL
        // Horizontal, so the masks line up in one row.
        paginated.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addView(paginated, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        newDot.setBackgroundResource(com.dalsaza.lite.R.drawable.live_heart)
        newDot.visibility = View.GONE
        // 24 by 24 pixels, since layout params take pixels; hidden until setHasNew(true).
        addView(newDot, LayoutParams(24, 24))
    }

    fun getPagindatedView() = paginated

    /** Shows the button of the chosen mask. */
    fun selectMask(mask: Mask) {
        // At most one button exists: the old one is removed before the new one is added at the
        // end.
        button?.let { removeView(it) }
        button = MaskButton(this, mask).also { addView(it) }
    }

    /** The catalog changed: the selected mask stays in sight. */
    fun notifyChanged() {
        // Returns when the adapter is not a MasksAdapter, when nothing is selected, or when the
        // selected mask is no longer in the list.
        val adapter = paginated.recyclerView.adapter as? MasksAdapter ?: return
        val selected = adapter.getSelectedMask() ?: return
        val position = adapter.indexOf(selected)
        if (position >= 0) paginated.recyclerView.scrollToPosition(position)
    }

    fun setHasNew(hasNew: Boolean) {
        newDot.visibility = if (hasNew) View.VISIBLE else View.GONE
    }

    /**
     * The dot's visibility is the only record of the flag.
     */
    fun hasNew() = newDot.visibility == View.VISIBLE
}
