/*
 * Hosts the live-statistics list with a progress indicator and an error panel that has a reload
 * button. The presenter is kept in viewersPresenter and is expected to be set by StatPresenter's
 * constructor. It then drives three states: showProgress while loading, hideAll on success and
 * showError on failure. Reload calls back into loadViewers, closing the loop.
 */
package com.dalsaza.lite.live.views.stat

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.dalsaza.lite.R

class StatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), StatContract.StatView {

    var viewersPresenter: StatContract.StatPresenterContract? = null

    /**
     * Reading before a presenter is assigned throws because of the !!, even though the type is
     * nullable.
     */
    override var presenter: StatContract.StatPresenterContract?
        get() = viewersPresenter!!
        set(value) {
            viewersPresenter = value
        }

    var recycler: RecyclerView

    var layoutManager: LinearLayoutManager

    var progress: ProgressBar

    var errorHolder: ViewGroup

    var reload: Button

    init {
        LayoutInflater.from(context).inflate(R.layout.live_stat_view, this, true)
        recycler = findViewById(R.id.live_viewers_recycler)
        progress = findViewById(R.id.live_viewers_progress)
        errorHolder = findViewById(R.id.live_viewers_error_holder)
        reload = findViewById(R.id.live_viewers_reload)

        reload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Reloading shows progress again and replaces any request still running in the
                // presenter.
                presenter!!.loadViewers()
            }
        })

        layoutManager = LinearLayoutManager(context)
        recycler.layoutManager = layoutManager
    }

    override fun onDestroy() = Unit

    override fun onShow() = Unit

    override fun onHide() = Unit

    /**
     * Show error.
     */
    override fun showError() {
        // Error and progress never show together. None of these state methods touches the
        // recycler's own visibility.
        errorHolder.visibility = View.VISIBLE
        progress.visibility = View.GONE
    }

    /**
     * Show progress ui state.
     */
    override fun showProgress() {
        errorHolder.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    /**
     * Set all ui to gone state.
     */
    override fun hideAll() {
        // Hiding both overlays leaves only the recycler's rebuilt items on screen.
        errorHolder.visibility = View.GONE
        progress.visibility = View.GONE
    }

    /**
     * Setup adapter for recycler.
     */
    override fun setupAdapter(adapter: StatAdapter) {
        recycler.adapter = adapter
        // Notifying right after attaching displays any items the adapter already holds.
        recycler.adapter!!.notifyDataSetChanged()
    }
}
