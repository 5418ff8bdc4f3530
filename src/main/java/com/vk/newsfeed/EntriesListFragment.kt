/*
 * Builds a vertical screen with a toolbar inside an AppBarLayout above a RecyclerPaginatedView,
 * and wires the list to the presenter's adapter. The subclass creates the presenter lazily, on
 * first use. A presenter that also implements ToolbarPresenter gets the toolbar right after it is
 * made. Once the view exists, onViewCreated asks the list contract to load, and load errors come
 * back through showError.
 */
package com.vk.newsfeed

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.vk.api.base.ApiUtils
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.fragments.FragmentImpl
import com.vk.lists.RecyclerPaginatedView
import com.vk.newsfeed.contracts.EntriesListContract

/** A screen of news entries under a toolbar; its presenter, made by the subclass, fills the list. */
abstract class EntriesListFragment<P : EntriesListContract.Presenter> : FragmentImpl(), EntriesListContract.View {
    /**
     * It is created once, on first access. onCreateView already reaches it through getAdapter and
     * the toolbar hook, so it exists before load runs.
     */
    val presenter: P by lazy { createPresenter() }
    var toolbar: Toolbar? = null
        private set
    var paginatedView: RecyclerPaginatedView? = null
        private set

    /**
     * Remembers hideToolbar calls made before onCreateView, which reads this flag when it makes
     * the toolbar.
     */
    private var toolbarHidden = false

    protected abstract fun createPresenter(): P

    /** The presenter the list loads through. */
    open fun getListContract(): EntriesListContract.Presenter = presenter

    open fun getAdapter(): RecyclerView.Adapter<*> = presenter.adapter

    /** The screen shows no toolbar; may be called before its view is made. */
    fun hideToolbar() {
        toolbarHidden = true
        toolbar?.visibility = View.GONE
    }

    /** Scrolls the list to its first row; true when handled. */
    open fun scrollToTop(): Boolean {
        paginatedView?.recyclerView?.scrollToPosition(0)
        // Returns true even when there is no list yet, so callers always treat the request as
        // handled.
        return true
    }

    /**
     * Throws if it is called before onCreateView has made the list.
     */
    fun getRecyclerView(): RecyclerView = paginatedView!!.recyclerView

    fun getListController(): P = presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        val appBar = AppBarLayout(inflater.context).apply { id = com.base.ui.R.id.app_bar_layout }
        // The toolbar's visibility follows any earlier hideToolbar call. The toolbar then goes to
        // a ToolbarPresenter before the list view exists.
        toolbar = Toolbar(inflater.context).apply { visibility = if (toolbarHidden) View.GONE else View.VISIBLE }
        appBar.addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        (presenter as? EntriesListContract.ToolbarPresenter)?.onToolbarReady(toolbar!!)
        // The adapter comes from getAdapter, which subclasses may override instead of using the
        // presenter's adapter.
        paginatedView = RecyclerPaginatedView(inflater.context).apply { setAdapter(getAdapter()) }
        layout.addView(appBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layout.addView(paginatedView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading waits until the view exists, so results have a list to land in. Subclasses may
        // override getListContract to load through another presenter.
        getListContract().load()
    }

    override fun showError(ex: VKApiExecutionException) {
        // The error is skipped when the fragment is no longer attached to an activity.
        activity?.let { ApiUtils.showError(it, ex) }
    }
}
