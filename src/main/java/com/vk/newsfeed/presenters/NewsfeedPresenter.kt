/*
 * Runs the news feed screen by loading newsfeed.get results into the adapter and keeping that list
 * current as feed events arrive. Every change goes through setEntries, which keeps the entries
 * field, the adapter and the view's item count in step. onViewReady must run first: it wires
 * refresh and retry, registers for the hide and publish events, and does the first reload. Later
 * loads go through load(), which reload() serves only while autoLoad is on. A published post
 * starts a second request whose unseen posts are put on top without replacing the list.
 */
package com.vk.newsfeed.presenters

import android.os.Bundle
import android.widget.PopupMenu
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.newsfeed.NewsfeedGet
import com.dalsaza.lite.data.Post
import com.dalsaza.lite.fragments.`NewsSearchFragment$Builder`
import com.dalsaza.lite.fragments.NewsfeedFilterListFragment
import com.dalsaza.lite.fragments.PostponedPostListFragment
import com.vk.api.base.ApiCallback
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.attachpicker.events.NotificationListener
import com.vk.navigation.Navigator
import com.vk.newsfeed.NewsfeedSectionFragment
import com.vk.newsfeed.adapters.NewsfeedAdapter
import com.vk.newsfeed.contracts.EntriesListContract
import com.vk.newsfeed.controllers.NewsfeedController

/**
 * The feed: notifications, posts, ads, people one may know and articles from newsfeed.get, each
 * shown by its holder. A hidden entry (event 100) leaves the list; after a post is published
 * (event 101) the new posts come in on top as fresh news. The toolbar's section switcher leads to
 * hidden sources and postponed posts, its search action to the news search.
 */
class NewsfeedPresenter(private val view: NewsfeedSectionFragment) : EntriesListContract.Presenter, EntriesListContract.ToolbarPresenter {
    /**
     * Holds the same list as entries, because setEntries fills both together.
     */
    override val adapter = NewsfeedAdapter()
    /**
     * On by default, so load() reloads unless setAutoLoad(false) was called.
     */
    private var autoLoad = true
    /**
     * Handed to every NewsfeedGet unchanged. It stays null when the arguments or the key are
     * missing.
     */
    private var filters: String? = null
    /**
     * The last list shown. loadFresh uses it to skip posts already present, and the hide event
     * filters it.
     */
    private var entries: List<Any> = emptyList()
    private val listener = object : NotificationListener<Any> {
        override fun onNotification(type: Int, sourceId: Int, entry: Any) {
            // The entry is removed by identity (!==), so only that exact object leaves; an equal
            // copy would stay. Every other event type, which here can only be POST_PUBLISHED,
            // starts loadFresh.
            if (type == NewsfeedController.ENTRY_HIDDEN) setEntries(entries.filter { it !== entry }) else loadFresh()
        }
    }

    /** Off: the list loads when the screen says it is ready, not when the base screen asks. */
    fun setAutoLoad(autoLoad: Boolean) {
        this.autoLoad = autoLoad
    }

    /** "filters": the kinds of entries shown (post, ad, notification, recommended, article), all by default. */
    fun parseArguments(args: Bundle?) {
        filters = args?.getString("filters")
    }

    fun onViewReady() {
        // Refresh and retry both do a full reload, which replaces the whole list.
        view.paginatedView?.setOnRefreshListener(Runnable { reload() })
        view.paginatedView?.setOnRetryListener(Runnable { reload() })
        NewsfeedController.notifications.register(NewsfeedController.ENTRY_HIDDEN, listener)
        NewsfeedController.notifications.register(NewsfeedController.POST_PUBLISHED, listener)
        // Loads once here whether autoLoad is on or off.
        reload()
    }

    override fun load() {
        // Does nothing while autoLoad is off, so the list then waits for onViewReady.
        if (autoLoad) reload()
    }

    fun reload() {
        view.clearError()
        view.showLoading()
        // Each call builds a new request from the current filters and page size.
        request().setCallback(object : ApiCallback<List<Any>> {
            override fun onSuccess(result: List<Any>) {
                view.paginatedView?.hideLoading()
                // The result replaces the list entirely. Nothing is appended.
                setEntries(result)
            }

            override fun onError(ex: VKApiExecutionException) {
                view.paginatedView?.showError(ex)
                view.showError(ex)
            }
        }).exec()
    }

    /** Posts the list lacks go on top as fresh news; a failed look waits for the next post. */
    private fun loadFresh() {
        request().setCallback(object : ApiCallback<List<Any>> {
            override fun onSuccess(result: List<Any>) {
                // A result entry counts as fresh only if it is a Post whose ownerId and id pair is
                // not in the list. Non-post entries such as ads are dropped. Example: the list
                // holds posts (1,10) and (1,11), and the result holds (1,12), (1,10) and an ad, so
                // fresh is [(1,12)].
                val fresh = result.filter { p -> p is Post && entries.none { it is Post && it.ownerId == p.ownerId && it.id == p.id } }
                // When nothing is new, the list, the marker and the counter are left as they are.
                if (fresh.isEmpty()) return
                setEntries(fresh + entries)
                // Marks positions 0 through fresh.size − 1, which are the rows just added on top:
                // 0..0 for one new post.
                view.updateFreshNewsPosition(0, fresh.size - 1)
                view.updateFreshNewsCount(fresh.size, 0, true)
            }

            override fun onError(ex: VKApiExecutionException) = Unit
        }).exec()
    }

    /**
     * Tablets ask for 50 entries per request and phones for 30.
     */
    private fun request() = NewsfeedGet(filters, if (view.isTablet()) 50 else 30)

    private fun setEntries(list: List<Any>) {
        entries = list
        adapter.setItems(list)
        view.onItemsCountChanged(list.size)
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        val sections = TextView(toolbar.context)
        sections.id = R.id.navigation_spinner
        sections.setText(R.string.menu_news)
        sections.textSize = 20f
        // The popup is built anew on every tap, so it holds no state between taps.
        sections.setOnClickListener { v ->
            val popup = PopupMenu(v.context, v)
            popup.menu.add(0, R.id.newsfeed_hidden_sources, 0, R.string.newsfeed_hidden_sources)
            popup.menu.add(0, R.id.newsfeed_postponed, 0, R.string.postponed_posts)
            popup.setOnMenuItemClickListener { item ->
                Navigator(if (item.itemId == R.id.newsfeed_postponed) PostponedPostListFragment::class.java else NewsfeedFilterListFragment::class.java).open(v.context)
                true
            }
            popup.show()
        }
        toolbar.addView(sections)
        toolbar.menu.add(0, R.id.newsfeed_search, 0, R.string.newsfeed_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // The listener does not look at the item, because search is the only menu item added.
        toolbar.setOnMenuItemClickListener {
            `NewsSearchFragment$Builder`().open(toolbar.context)
            true
        }
    }
}
