/*
 * Adds a TextView button on top of a RecyclerPaginatedView and decides when it shows. updateCount
 * sets the label and shows the button only while the first visible row lies below the last fresh
 * row. updatePosition records that last fresh row, and a scroll listener hides the button once the
 * user scrolls up to it. Build the helper with create, which attaches the button.
 */
package com.vk.newsfeed.helpers

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.lists.RecyclerPaginatedView

/**
 * The "fresh news" button over the top of the feed: it tells how many new rows came in above and
 * hides once the user has scrolled up to them.
 */
class FreshNewsButtonHelper private constructor(private val button: TextView, private val list: RecyclerView) {
    private var count = 0
    /**
     * Position of the last fresh row, or -1 when none is known; with -1, any visible row counts as
     * being below the fresh ones.
     */
    private var lastFreshPos = -1

    init {
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling until the first visible row is at or above the last fresh row hides
                // the button. Scrolling back down never shows it again; only updateCount or show
                // does.
                if (firstVisible() <= lastFreshPos) hide()
            }
        })
    }

    fun setOnClickListener(listener: View.OnClickListener) = button.setOnClickListener(listener)

    fun updateCount(force: Int, glimpse: Int, showTarget: Boolean) {
        // The two counts are added, so force 3 and glimpse 2 give the plural label for 5.
        count = force + glimpse
        button.text = button.resources.getQuantityString(R.plurals.fresh_news, count, count)
        // Example with lastFreshPos 4: if the first visible row is 7, the button slides in; if it
        // is 3, the button hides, because the fresh rows are already in view.
        if (showTarget && count > 0 && firstVisible() > lastFreshPos) show(true) else hide()
    }

    /**
     * The list must use a LinearLayoutManager; any other layout manager fails this cast.
     */
    private fun firstVisible() = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    fun updatePosition(firstPos: Int, lastPos: Int) {
        // A negative firstPos means there are no fresh rows, so the position resets to -1 and
        // lastPos is ignored.
        lastFreshPos = if (firstPos < 0) -1 else lastPos
    }

    /** Shows the button, sliding it in when animated. */
    fun show(animated: Boolean) {
        button.visibility = View.VISIBLE
        if (animated) {
            // The button starts one height above its place and slides down into it. Before the
            // first layout its height is 0, so nothing visibly slides.
            button.translationY = -button.height.toFloat()
            button.animate().translationY(0f).start()
        }
    }

    fun hide() {
        button.visibility = View.GONE
    }

    companion object {
        fun create(view: RecyclerPaginatedView): FreshNewsButtonHelper {
            val button = TextView(view.context)
            button.id = R.id.fresh_news_button
            button.setBackgroundResource(R.drawable.fresh_news_bg)
            button.setTextColor(0xFFFFFFFF.toInt())
            button.visibility = View.GONE
            val padding = view.resources.getDimensionPixelSize(R.dimen.hint_padding)
            button.setPadding(padding * 2, padding, padding * 2, padding)
            // Placed at the top of the paginated view, centred horizontally.
            view.addView(button, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.TOP))
            return FreshNewsButtonHelper(button, view.recyclerView)
        }
    }
}
