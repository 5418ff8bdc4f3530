/*
 * Shows one owner's documents of one type, paging through DocsGetRequest with a PaginationHelper
 * that is built in onViewCreated and released in onDestroyView. The data source's reload serves
 * the cached preloadedItems when it has items, and otherwise fetches from offset 0. onNewData puts
 * each page into the list, moves the helper's offset and grows the cache. A list passed under
 * "preloaded" seeds that cache and the helper's start offset, and refresh drops the cache so the
 * next reload goes to the server.
 */
package com.vk.documents

import android.os.Bundle
import android.view.View
import com.vk.api.docs.DocsGetRequest
import com.vk.core.common.VkPaginationList
import com.vk.documents.list.DocumentsListFragment
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationHelperExt
import com.vk.navigation.NavigatorKeys
import com.dalsaza.lite.api.Document
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * Paginated list of documents of a single type.
 */
class TypedDocumentsListFragment : DocumentsListFragment() {
    private companion object {
        const val PAGE_SIZE = 50
    }

    /**
     * A missing owner id falls back to 0, and a missing type (below) falls back to -1.
     */
    private val ownerId: Int by lazy { arguments!!.getInt(NavigatorKeys.OWNER_ID, 0) }

    val typeId: Int by lazy { arguments!!.getInt(NavigatorKeys.TYPE, -1) }

    private val dataProvider by lazy {
        object : PaginationHelper.PaginationDataSource<VkPaginationList<Document>> {

            override fun loadNext(offset: Int, helper: PaginationHelper?): Observable<VkPaginationList<Document>> {
                // The helper's page size is used, and PAGE_SIZE only when no helper is passed.
                return DocsGetRequest(ownerId, offset, helper?.pageSize
                        ?: PAGE_SIZE, typeId).toObservable()
            }

            override fun reload(helper: PaginationHelper?, isRefresh: Boolean): Observable<VkPaginationList<Document>> {
                // A refresh reopens paging and clears the cache, so the check below falls through
                // to loadNext(0).
                if (isRefresh) {
                    paginationHelper?.setHasMore(true)
                    preloadedItems = null
                }
                // A cache whose items are null or non-empty is emitted as it is; only an empty
                // items list causes a fetch.
                return if (preloadedItems != null && preloadedItems?.items?.isEmpty() != true) {
                    Observable.just(preloadedItems)
                } else {
                    loadNext(0, helper)
                }
            }

            override fun onNewData(observable: Observable<VkPaginationList<Document>>?, replace: Boolean, helper: PaginationHelper?) {
                observable?.subscribe(Consumer {
                    canLoadMore = true
                    refreshRequested = false
                    // For example, 50 items at offset 50 with totalCount 120 gives 100 < 120, so
                    // more remain; 20 items at offset 100 gives 120, so paging stops.
                    val hasMore = it.items.size + (helper?.offset ?: 0) < it.totalCount

                    helper?.setTotalCount(it.totalCount)
                    when (replace) {
                        true -> setItems(it.items)
                        false -> addItems(it.items)
                    }

                    if (hasMore) {
                        // The next offset is the adapter's item count after this page, not the old
                        // offset plus the page size.
                        helper?.setOffset(itemCount)
                    } else {
                        helper?.setHasMore(false)
                    }

                    // Appended pages are added to the cache, and an absent cache is built from the
                    // first page; a replace leaves an existing cache unchanged.
                    if (!replace || preloadedItems == null) {
                        preloadedItems?.items?.addAll(it.items)
                        preloadedItems = VkPaginationList(preloadedItems?.items
                                ?: ArrayList(it.items), it.totalCount, it.hasMore)
                    }
                }, Consumer {
                    paginatedView?.showError()
                })
            }
        }
    }

    private var refreshRequested = false

    private var preloadedItems: VkPaginationList<Document>? = null

    var canLoadMore = false

    private var paginationHelper: PaginationHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // While a refresh is pending, the list passed in the arguments does not seed the cache.
        if (!refreshRequested) {
            preloadedItems = arguments!!.getParcelable("preloaded")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val swipeRefresh = arguments?.getBoolean("swipeRefresh", true) ?: true

        paginatedView?.setSwipeRefreshEnabled(swipeRefresh)

        if (refreshRequested) {
            preloadedItems = null
        }

        PaginationHelper.createWithOffset(dataProvider).also { builder ->
            builder.setPreloadCount(10)
            builder.setPageSize(PAGE_SIZE)
            builder.setReloadOnBind(true)

            // The start offset is set only when the cache reports more items; for example, 50
            // cached items with hasMore make the first request ask for offset 50.
            preloadedItems?.also { vkPaginationList ->
                if (vkPaginationList.hasMore) {
                    val size = vkPaginationList.items?.size ?: 0
                    builder.setStartOffset(size)
                }
            }

            paginationHelper = PaginationHelperExt.createAndBind(builder, paginatedView!!)

            // A complete cached list turns off further loading right after binding.
            if (preloadedItems?.hasMore == false) {
                paginationHelper?.setHasMore(false)
            }
        }
    }

    override fun onDestroyView() {
        paginationHelper?.release()
        paginationHelper = null
        super.onDestroyView()
    }

    fun removeAt(position: Int) {
        val index = indexOfItem(position)
        // Removal happens only when the mapped index is between 0 and itemCount - 1.
        if (index >= 0 && itemCount > index) {
            removeItem(index)
        }
    }

    fun refresh() {
        refreshRequested = true

        // canLoadMore turns true only after data arrives; before that the flag alone makes the
        // next onViewCreated drop preloaded items, so its reload on bind asks the server.
        if (canLoadMore) {
            paginationHelper?.reload(true)
        }
    }
}
