/*
 * Shows a newsfeed section as a paginated entries list that is backed by a NewsfeedPresenter. The
 * fragment creates the presenter with auto-loading off and passes it the fragment arguments before
 * the base attach runs. It tells the presenter the view is ready only after it has set up the
 * toolbar. After the base view exists, a FreshNewsButtonHelper is attached to the paginated view,
 * and the presenter's callbacks pass counts, positions and show or hide requests to it. When there
 * is no paginated view, every helper call does nothing.
 */
package com.vk.newsfeed

import android.app.Activity
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.util.Screen
import com.vk.extensions.find
import com.vk.lists.SimpleAdapter
import com.vk.navigation.NavigationDelegateProvider
import com.vk.navigation.VKNavigationDelegate
import com.vk.newsfeed.contracts.EntriesListContract
import com.vk.newsfeed.contracts.NewsfeedContract
import com.vk.newsfeed.helpers.FreshNewsButtonHelper
import com.vk.newsfeed.presenters.NewsfeedPresenter
import com.vk.resources.R
import com.dalsaza.lite.ViewUtils
import com.dalsaza.lite.toolbar.ToolbarHelper

class NewsfeedSectionFragment : EntriesListFragment<NewsfeedPresenter>(), NewsfeedContract.View {
    
    /**
     * Stays null if paginatedView was missing when the view was created, so every call through it
     * below is skipped.
     */
    private var freshNewsHelper : FreshNewsButtonHelper? = null

    override fun F() {
        super.F()
        if (arguments?.getBoolean("disable_app_use_time") == false) {
        }
    }

    override fun G() {
        super.G()
        if (arguments?.getBoolean("disable_app_use_time") == false) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        paginatedView?.let {
            // Created only after super.onCreateView, when paginatedView has been set; the click
            // listener keeps a reference to this fragment.
            freshNewsHelper = FreshNewsButtonHelper.create(it).apply { setOnClickListener(FreshNewsClickListener(this@NewsfeedSectionFragment)) }
        }
        return view
    }

    override fun onItemsCountChanged(count: Int) {
    }

    override fun updateFreshNewsCount(force: Int, glimpse: Int, showTarget: Boolean) {
        freshNewsHelper?.updateCount(force, glimpse, showTarget)
    }

    override fun onAttach(activity: Activity) {
        // The presenter reads the arguments before super.onAttach, so its settings are in place
        // before the base attach logic runs.
        presenter.parseArguments(arguments)
        super.onAttach(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.let {
            val parent = activity
            // An activity with a VKNavigationDelegate sets up the toolbar itself; if it has any
            // other delegate type, no back icon is set; without a provider, the back icon appears
            // only when ToolbarHelper allows it.
            if (parent is NavigationDelegateProvider) {
                val delegate = parent.getNavigationDelegate()
                if (delegate is VKNavigationDelegate) {
                    delegate.setupToolbar(this, it)
                }
            } else if (ToolbarHelper.hasBackButton(this)) {
                ViewUtils.setNavigationIcon(it, R.drawable.ic_back_24)
            }

            // Set in every case, so it replaces any navigation listener that the delegate
            // installed above.
            it.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ToolbarHelper.navigateBack(this@NewsfeedSectionFragment)
                }
            })
            ToolbarHelper.applyStyle(this, it)
        }

        // Called even when there is no toolbar, and always after the toolbar setup above.
        presenter.onViewReady()
    }

    fun showFreshNewsButton() {
        freshNewsHelper?.show(true)
    }

    fun hideFreshNewsButton() {
        freshNewsHelper?.hide()
    }

    fun showLoading() {
        paginatedView?.showLoading()
    }

    fun clearError() {
        paginatedView?.showError(null)
    }

    override fun createPresenter(): NewsfeedPresenter {
        // The list contract and the adapter below both come from this one presenter instance.
        return NewsfeedPresenter(this).apply {
            setAutoLoad(false)
        }
    }

    override fun getListContract(): EntriesListContract.Presenter {
        return presenter
    }

    override fun getAdapter(): SimpleAdapter<*, RecyclerView.ViewHolder> {
        return presenter.adapter
    }

    override fun b(savedInstanceState: Bundle?) {
        super.b(savedInstanceState)
        // Missing arguments or a missing key count as false, so the toolbar stays visible.
        if (arguments?.getBoolean("hide_toolbar") ?: false) {
            hideToolbar()
        }
    }

    override fun scrollToTop(): Boolean {
        // Expands the app bar with animation before scrolling the list to position 0; returns true
        // even when the view or the list is absent.
        val appBarLayout = view?.find<AppBarLayout>(com.base.ui.R.id.app_bar_layout)
        appBarLayout?.setExpanded(true, true)
        paginatedView?.recyclerView?.scrollToPosition(0)
        return true
    }

    override fun updateFreshNewsPosition(firstPos: Int, lastPos: Int) {
        freshNewsHelper?.updatePosition(firstPos, lastPos)
    }

    /**
     * Returns false while the fragment has no activity.
     */
    override fun isTablet() = activity?.let { Screen.isTablet(it) } ?: false
}
