/*
 * Builds the paginated list's views in code: a RecyclerView inside a SwipeRefreshLayout, with an
 * empty view, a centred progress bar and an error panel stacked over it in the same parent. The
 * helper drives it through showLoading, hideLoading and showError. The adapter's change
 * notifications alone decide whether the empty view shows. Refresh and retry go to Runnables the
 * caller sets, and retry is read at click time, so setting it after construction still takes
 * effect.
 */
package com.vk.lists

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dalsaza.lite.R

/**
 * A list that a PaginationHelper fills page by page: the rows under pull-to-refresh, a progress
 * while the list is empty and loading, an error with a retry button, and the empty view in the
 * list's place once the adapter's items have come and there are none.
 */
open class RecyclerPaginatedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AbstractPaginatedView(context, attrs) {
    val recyclerView = RecyclerView(context)
    private val swipeRefresh = SwipeRefreshLayout(context)
    private val progress = ProgressBar(context)
    private val error = LinearLayout(context)
    /**
     * Read when the retry button is clicked; while it is null, a click does nothing.
     */
    private var onRetry: Runnable? = null
    val emptyView: View = DefaultEmptyView(context)

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        swipeRefresh.addView(recyclerView)
        // Children are added in order, so the progress bar and error panel, added last, draw over
        // the list and the empty view.
        addView(swipeRefresh)
        emptyView.visibility = View.GONE
        // Hidden until the adapter reports zero items.
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        progress.id = R.id.paginated_progress
        progress.visibility = View.GONE
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        error.id = R.id.paginated_error
        error.orientation = LinearLayout.VERTICAL
        error.gravity = Gravity.CENTER_HORIZONTAL
        error.visibility = View.GONE
        error.addView(TextView(context).apply { setText(R.string.list_load_error) })
        error.addView(Button(context).apply {
            id = R.id.paginated_retry
            setText(R.string.list_retry)
            setOnClickListener { onRetry?.run() }
        })
        addView(error, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        recyclerView.adapter = adapter
        // Only onChanged is overridden, so the empty view follows notifyDataSetChanged, as
        // SimpleAdapter.setItems calls it, but not range insertions or removals.
        adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        })
    }

    fun setSwipeRefreshEnabled(enabled: Boolean) {
        swipeRefresh.isEnabled = enabled
    }

    fun setOnRefreshListener(listener: Runnable) {
        swipeRefresh.setOnRefreshListener { listener.run() }
    }

    fun setOnRetryListener(listener: Runnable) {
        onRetry = listener
    }

    fun showLoading() {
        error.visibility = View.GONE
        // With no adapter, itemCount is null rather than 0, so no spinner shows. With rows
        // present, or while the pull-to-refresh spinner already turns, the progress bar also stays
        // hidden.
        if (recyclerView.adapter?.itemCount == 0 && !swipeRefresh.isRefreshing) {
            progress.visibility = View.VISIBLE
        }
    }

    fun hideLoading() {
        progress.visibility = View.GONE
        // Also stops the pull-to-refresh spinner, so both load indicators end together.
        swipeRefresh.isRefreshing = false
    }

    override fun applyLayout(type: LayoutType) {
        // The type is ignored: every layout type gets a fresh vertical LinearLayoutManager.
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    /** Sets the error's texts, their capitals and whether it offers the retry. */
    fun setErrorConfiguration(config: DefaultErrorViewConfiguration) {
        // The message is the panel's first child, as added in init; the retry button is found by
        // its id.
        val message = error.getChildAt(0) as TextView
        val retry = error.findViewById<Button>(R.id.paginated_retry)
        // A null text keeps the current one, which is the default set in init.
        config.message?.let { message.text = it }
        config.button?.let { retry.text = it }
        message.isAllCaps = config.messageAllCaps
        retry.isAllCaps = config.buttonAllCaps
        retry.visibility = if (config.retry) View.VISIBLE else View.GONE
    }

    fun showError() {
        // Hides both load indicators first, so the error never shows under a spinner.
        hideLoading()
        error.visibility = View.VISIBLE
    }

    /** Shows the error, or with null takes it away. */
    fun showError(error: Throwable?) {
        // The parameter shadows the error panel, hence this.error.
        if (error != null) showError() else this.error.visibility = View.GONE
    }
}
