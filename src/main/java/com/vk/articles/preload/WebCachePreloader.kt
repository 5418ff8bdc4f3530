/*
 * A process-wide pool of article web views plus the dark-mode flag, shared by every caller.
 * obtainWebView takes the most recently recycled view or makes a new one, then loads the address
 * that buildUrl builds. recycle detaches a view's listeners and puts it back in the pool.
 */
package com.vk.articles.preload

import android.content.Context
import android.net.Uri
import com.vk.articles.ArticleWebView

/**
 * Keeps article web views for reuse: a recycled view is handed out again instead of a new one. It
 * also keeps the reader's theme (dark or light), which extended pages are asked for in their
 * address.
 */
object WebCachePreloader {
    private val pool = ArrayList<ArticleWebView>()
    private var darkMode = false

    /** A view loading the article's page: a kept one when there is, else a new one. */
    @JvmStatic
    fun obtainWebView(context: Context, url: String, isExtended: Boolean, withHeaders: Boolean, queryParameters: QueryParameters?): ArticleWebView {
        // Last in, first out: the view recycled most recently is reused first.
        val view = if (pool.isEmpty()) ArticleWebView(context) else pool.removeAt(pool.size - 1)
        // Always built with preload false here.
        view.load(buildUrl(url, false, isExtended, queryParameters), isExtended, if (withHeaders) headers() else null)
        return view
    }

    /** The page's address: preloading marked, the dark theme for extended pages, then the query parameters. */
    @JvmStatic
    fun buildUrl(url: String, preload: Boolean, isExtended: Boolean, queryParameters: QueryParameters?): String {
        val builder = Uri.parse(url).buildUpon()
        if (preload) builder.appendQueryParameter("prefetch", "1")
        if (isExtended && darkMode) builder.appendQueryParameter("theme", "dark")
        // Keys go in sorted order after prefetch and theme, e.g. {sort=views, ref=feed} yields
        // ref=feed before sort=views.
        queryParameters?.params?.let { params -> params.keySet().sorted().forEach { builder.appendQueryParameter(it, params.getString(it)) } }
        return builder.build().toString()
    }

    /** The headers a plain article's page is asked for with. */
    @JvmStatic
    fun headers() = mapOf("X-Article-Client" to "android")

    @JvmStatic
    fun recycle(view: ArticleWebView) {
        // Cleared so a pooled view no longer calls into the screen that used it.
        view.setCallback(null)
        view.setOnScrollEndListener(null)
        pool.add(view)
    }

    /** Drops the kept views, whose pages no longer match (the theme changed). */
    @JvmStatic
    fun invalidate() = pool.clear()

    @JvmStatic
    fun isDarkMode() = darkMode

    @JvmStatic
    fun setDarkMode(darkMode: Boolean) {
        this.darkMode = darkMode
    }
}
