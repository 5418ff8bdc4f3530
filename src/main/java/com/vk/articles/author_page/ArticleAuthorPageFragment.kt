/*
 * Builds its layout in code: a toolbar with a sort toggle above a paginated list, filled with the
 * articles of the author whose id the Builder stores. Each load replaces both the kept Article
 * list and the adapter's rows, each row carrying a localized view count, and the holder reads the
 * current sort through a lambda. The fave listener updates matching kept Articles and redraws the
 * list.
 */
package com.vk.articles.author_page

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dalsaza.lite.data.VKList
import com.vk.api.articles.ArticlesGetOwnerPublished
import com.vk.api.base.ApiCallback
import com.vk.api.base.ApiUtils
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.app.R
import com.vk.articles.author_page.holders.ArticleAuthorPageItemHolder
import com.vk.articles.author_page.model.ArticleAuthorPageItem
import com.vk.attachpicker.events.NotificationListener
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.articles.Article
import com.vk.dto.newsfeed.entries.FaveEntry
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.SimpleAdapter
import com.vk.navigation.Navigator
import com.vk.newsfeed.controllers.NewsfeedController

/**
 * An author's page: their published articles, newest or most read first (the toolbar's action
 * switches), each row with its views; a row opens its article, its icon faves it. Fave changes
 * made elsewhere (event 117) show on the rows.
 */
class ArticleAuthorPageFragment : FragmentImpl() {
    class Builder(ownerId: Int) : Navigator(ArticleAuthorPageFragment::class.java) {
        init {
            // load reads arguments with !!, so a fragment made without an arguments bundle fails
            // there; a missing key reads as 0.
            args.putInt("owner_id", ownerId)
        }
    }

    private var sortType = ArticleAuthorPageSortType.DATE
    private val adapter = object : SimpleAdapter<ArticleAuthorPageItem, ArticleAuthorPageItemHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ArticleAuthorPageItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_author_page_item, parent, false)) { sortType }

        override fun onBindViewHolder(holder: ArticleAuthorPageItemHolder, position: Int) = holder.bind(getItem(position))
    }
    /**
     * The Articles of the last successful load, which the fave listener searches; empty until the
     * first answer.
     */
    private var articles: List<Article> = emptyList()
    private val faveListener = object : NotificationListener<FaveEntry> {
        override fun onNotification(type: Int, sourceId: Int, entry: FaveEntry) {
            // Entries whose content is not an article attachment are ignored.
            val changed = (entry.faveItem.content as? com.dalsaza.lite.attachments.ArticleAttachment)?.article ?: return
            // A match needs both id and owner id; every match takes the changed article's fave
            // flag.
            articles.filter { it.id == changed.id && it.ownerId == changed.ownerId }.forEach { it.isFavorite = changed.isFavorite }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        val toolbar = Toolbar(inflater.context)
        toolbar.setTitle(R.string.article_author_page)
        toolbar.setNavigationIcon(R.drawable.ic_back_24)
        toolbar.setNavigationOnClickListener { finish() }
        // Its first title offers views, since the sort starts as DATE.
        toolbar.menu.add(0, R.id.article_author_sort, 0, R.string.article_sort_views).setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS)
        toolbar.setOnMenuItemClickListener { item ->
            sortType = if (sortType == ArticleAuthorPageSortType.DATE) ArticleAuthorPageSortType.VIEWS else ArticleAuthorPageSortType.DATE
            item.setTitle(if (sortType == ArticleAuthorPageSortType.DATE) R.string.article_sort_views else R.string.article_sort_date)
            load()
            true
        }
        layout.addView(toolbar)
        val list = RecyclerPaginatedView(inflater.context)
        list.setAdapter(adapter)
        layout.addView(list, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // Listens for FAVE_CHANGED so faves toggled on other screens show in this list.
        NewsfeedController.notifications.register(NewsfeedController.FAVE_CHANGED, faveListener)
        load()
        return layout
    }

    private fun load() {
        // Each call builds a new request carrying the sort's current value.
        ArticlesGetOwnerPublished(arguments!!.getInt("owner_id"), sortType.value).setCallback(object : ApiCallback<VKList<Article>> {
            override fun onSuccess(result: VKList<Article>) {
                articles = result
                // An article with 1 view gets the singular form and one with 5 the plural the
                // locale picks; the count also fills the format.
                adapter.setItems(result.map { ArticleAuthorPageItem(it, resources.getQuantityString(R.plurals.article_views, it.views, it.views)) })
            }

            override fun onError(ex: VKApiExecutionException) {
                // The error toast needs the activity; once the fragment has left it, nothing is
                // shown.
                activity?.let { ApiUtils.showError(it, ex) }
            }
        }).exec()
    }
}
