package com.vk.stories.masks

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.vk.lists.RecyclerPaginatedView

/** The masks catalog's row, paged; a dot tells of masks not tried yet. */
class MasksView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val paginated = RecyclerPaginatedView(context)
    private val newDot = View(context)

    init {
        paginated.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addView(paginated)
        newDot.setBackgroundResource(com.dalsaza.lite.R.drawable.live_heart)
        newDot.visibility = View.GONE
        addView(newDot, LayoutParams(24, 24))
    }

    fun getPagindatedView() = paginated

    /** The catalog changed: the selected mask stays in sight. */
    fun notifyChanged() {
        val adapter = paginated.recyclerView.adapter as? MasksAdapter ?: return
        val selected = adapter.getSelectedMask() ?: return
        val position = adapter.indexOf(selected)
        if (position >= 0) paginated.recyclerView.scrollToPosition(position)
    }

    fun setHasNew(hasNew: Boolean) {
        newDot.visibility = if (hasNew) View.VISIBLE else View.GONE
    }

    fun hasNew() = newDot.visibility == View.VISIBLE
}
