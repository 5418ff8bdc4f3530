/*
 * A generic base for picker screens. Subclasses supply the item adapter, the header holder and two
 * paged sources; the base builds the layout, wires a PaginationHelper with pages of 30 and keeps
 * the loaded items. The helper calls reload or loadNext, which pick getSearchData or getData, and
 * each result comes back through onNewData. onNewData appends or replaces the items, pushes them
 * into the adapter and moves the offset forward. Typing in the search field trims the text into
 * query and reloads, and nothing is fetched until the first reload, because the helper is bound
 * without reloading.
 */
package com.vk.attachpicker.base

import android.app.Activity
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.dalsaza.lite.R
import com.vk.attachpicker.AttachResulter
import com.vk.core.common.VkPaginationList
import com.vk.core.fragments.FragmentImpl
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationHelperExt
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.SimpleAdapter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * A picker screen (its root a CoordinatorLayout): a bar with the title and a search field over a
 * list with a header row (createHolder) and the adapter's rows. Pages come from getData, or from
 * getSearchData while a query is typed (also for an empty one where allowed); the list loads once
 * the screen first reloads it. The pick goes back as the screen's result through resultListener.
 */
abstract class BaseAttachPickerFragment<T, A : SimpleAdapter<T, *>> : FragmentImpl(), PaginationHelper.PaginationDataSource<VkPaginationList<T>> {
    /**
     * The trimmed search text; only the text watcher sets it.
     */
    protected var query = ""
        private set
    protected var paginationHelper: PaginationHelper? = null
        private set
    /**
     * Any intent given to it finishes the screen with RESULT_OK through finishWithResult.
     */
    protected val resultListener = AttachResulter { finishWithResult(Activity.RESULT_OK, it) }
    private var toolbar: Toolbar? = null
    private var list: RecyclerPaginatedView? = null
    private var adapter: A? = null
    /**
     * The accumulated pages; after each page the adapter is handed this same list.
     */
    private val items = ArrayList<T>()
    /**
     * Stays false until reload runs, so loadNext returns nothing before that.
     */
    private var started = false
    /**
     * Page subscriptions, disposed in A_.
     */
    private val disposables = CompositeDisposable()

    abstract fun createAdapter(parent: ViewGroup?, viewType: Int, selection: StreamParcelableSelection<T>): A

    abstract fun createHolder(parent: ViewGroup?): RecyclerView.ViewHolder

    abstract fun getData(offset: Int, helper: PaginationHelper?): Observable<VkPaginationList<T>>

    abstract fun getSearchData(offset: Int, helper: PaginationHelper?): Observable<VkPaginationList<T>>

    open fun isEmptyQueryAllowed() = true

    open fun isPaginated() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = CoordinatorLayout(context)
        val appBar = AppBarLayout(context)
        toolbar = Toolbar(context).apply {
            setNavigationIcon(com.vk.resources.R.drawable.ic_back_24)
            setNavigationOnClickListener { finish() }
        }
        appBar.addView(toolbar)
        appBar.addView(EditText(context).apply {
            id = R.id.picker_search
            setHint(R.string.newsfeed_search)
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Every edit reloads from offset 0, so each keystroke starts a new load that
                    // replaces the list.
                    query = s.toString().trim()
                    paginationHelper?.reload()
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
            })
        })
        root.addView(appBar, CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val list = RecyclerPaginatedView(context)
        this.list = list
        // The subclass gets view type 0, a new selection, and the recycler view as parent.
        val adapter = createAdapter(list.recyclerView, 0, StreamParcelableSelection())
        this.adapter = adapter
        // Wrapped so the subclass's header row sits at position 0, above its rows.
        list.setAdapter(WithHeader(adapter))
        root.addView(list, CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            // Lets the list scroll under the app bar; this needs the CoordinatorLayout root.
            behavior = AppBarLayout.ScrollingViewBehavior()
        })
        // setReloadOnBind(false) keeps the helper from loading when it is bound, so the first load
        // waits for a reload call.
        paginationHelper = PaginationHelperExt.createAndBind(PaginationHelper.createWithOffset(this).setPageSize(PAGE_SIZE).setReloadOnBind(false), list)
        return root
    }

    override fun A_() {
        // Drops subscriptions still running so no later page reaches the adapter, then releases
        // the helper before the superclass runs.
        disposables.clear()
        paginationHelper?.release()
        super.A_()
    }

    fun setTitle(resId: Int) {
        toolbar?.setTitle(resId)
    }

    fun setListVisible(visible: Boolean) {
        list?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setProgressVisible(visible: Boolean) {
        if (visible) list?.showLoading() else list?.hideLoading()
    }

    override fun loadNext(offset: Int, helper: PaginationHelper): Observable<VkPaginationList<T>> = when {
        // Before the first reload no source is asked; the empty observable completes without a
        // page.
        !started -> Observable.empty()
        // getData is used only when the query is empty and empty queries are not allowed; with the
        // default, getSearchData serves every load.
        query.isNotEmpty() || isEmptyQueryAllowed() -> getSearchData(offset, helper)
        else -> getData(offset, helper)
    }

    override fun reload(helper: PaginationHelper, isRefresh: Boolean): Observable<VkPaginationList<T>> {
        // Set before loadNext, so this load and all later ones reach a source.
        started = true
        return loadNext(0, helper)
    }

    override fun onNewData(observable: Observable<VkPaginationList<T>>, replace: Boolean, helper: PaginationHelper) {
        disposables.add(observable.subscribe({ page ->
            if (replace) items.clear()
            items.addAll(page.items)
            adapter?.setItems(items)
            // The offset grows by the page size, not by the number of items received: 0 becomes 30
            // even if only 12 came back.
            helper.setOffset(helper.offset + helper.pageSize)
            // Unpaginated screens, the default, stop after the first page whatever the page
            // reports.
            helper.setHasMore(isPaginated() && page.hasMore)
        }, { list?.showError() }))
    }

    /** The header row, then the adapter's rows. */
    private inner class WithHeader(private val inner: A) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        init {
            inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                // Any full change of the inner adapter refreshes the whole wrapped list.
                override fun onChanged() = notifyDataSetChanged()
            })
        }

        /**
         * One extra row for the header, so inner position p is wrapped position p + 1.
         */
        override fun getItemCount() = inner.itemCount + 1

        override fun getItemViewType(position: Int) = if (position == 0) HEADER else inner.getItemViewType(position - 1)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                if (viewType == HEADER) createHolder(parent) else inner.onCreateViewHolder(parent, viewType)

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The header holder is never bound, and other rows shift back by one; the cast is
            // needed because the inner adapter's holder type is a wildcard.
            if (position > 0) (inner as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, position - 1)
        }
    }

    companion object {
        /**
         * The header's view type; the inner adapter's types must differ from it, or its rows would
         * be built as headers.
         */
        private const val HEADER = Int.MIN_VALUE
        private const val PAGE_SIZE = 30
    }
}
