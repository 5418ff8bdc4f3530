package com.vk.stories.masks

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.widget.Button
import android.widget.LinearLayout
import com.vk.dto.masks.Mask
import com.vk.dto.masks.MasksListItem
import com.vk.lists.PaginatedRecyclerAdapter
import com.vk.lists.RecyclerPaginatedView

/** A strip of masks, and under it the chosen mask's button, which brings that mask to the start of the strip. */
class MasksView(context: Context, masks: List<Mask>) : LinearLayout(context) {
    private val paginatedView = RecyclerPaginatedView(context)
    var button: MaskButton? = null
        private set

    /** The button of a mask. */
    class MaskButton(val masksView: MasksView, val mask: Mask) : Button(masksView.context) {
        init {
            text = mask.title
            setOnClickListener(ScrollToItemOnClickListener(this))
        }
    }

    init {
        orientation = VERTICAL
        paginatedView.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        paginatedView.setAdapter(PaginatedRecyclerAdapter(MasksAdapter(masks.map { MasksListItem(it) })))
        addView(paginatedView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun getPagindatedView() = paginatedView

    /** Shows the button of the chosen mask. */
    fun selectMask(mask: Mask) {
        button?.let { removeView(it) }
        button = MaskButton(this, mask).also { addView(it) }
    }
}
