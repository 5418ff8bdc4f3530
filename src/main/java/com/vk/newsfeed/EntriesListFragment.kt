package com.vk.newsfeed

import android.os.Bundle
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
    val presenter: P by lazy { createPresenter() }
    var toolbar: Toolbar? = null
        private set
    var paginatedView: RecyclerPaginatedView? = null
        private set

    protected abstract fun createPresenter(): P

    fun getRecyclerView(): RecyclerView = paginatedView!!.recyclerView

    fun getListController(): P = presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        toolbar = Toolbar(inflater.context)
        paginatedView = RecyclerPaginatedView(inflater.context).apply { setAdapter(presenter.adapter) }
        layout.addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layout.addView(paginatedView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.load()
    }

    override fun showError(ex: VKApiExecutionException) {
        activity?.let { ApiUtils.showError(it, ex) }
    }
}
