/*
 * load resets two status flags that the page client sets when loading finishes or fails. Scroll
 * changes are forwarded at once and again as one scroll-end signal 150 ms after they stop. The
 * page's JavaScript calls postMessage, whose message is parsed into an Article and handed to the
 * Callback on the UI thread. Each listener is read when its event fires, so it can be swapped or
 * cleared at any time.
 */
package com.vk.articles

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.vk.dto.articles.Article
import org.json.JSONObject

/**
 * The web view an article page is read in: it tells whether its page has loaded or failed, passes
 * its scrolling on, and hears the page's messages (share, bookmark, update) through the
 * "AndroidBridge" object, each with the article's JSON.
 */
@SuppressLint("SetJavaScriptEnabled")
class ArticleWebView(context: Context) : WebView(context) {
    interface Callback {
        fun isExtended(): Boolean

        fun onShare(article: Article)

        fun onArticleUpdated(article: Article, isSubscribed: Boolean)

        fun onFaveChanged(article: Article)
    }

    interface ScrollEndListener {
        fun onScrollEnd()
    }

    interface ScrollChangeListener {
        fun onScrollChanged(view: WebView, scrollY: Int, oldScrollY: Int)
    }

    private var callback: Callback? = null
    private var scrollEndListener: ScrollEndListener? = null
    private var scrollChangeListener: ScrollChangeListener? = null
    private var pageFinished: ((WebView, String) -> Unit)? = null
    private var pageError: ((WebView, String) -> Unit)? = null
    /**
     * The client only ever sets these flags and load only clears them, so after a failed load both
     * can read true.
     */
    private var loaded = false
    private var error = false

    init {
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                loaded = true
                pageFinished?.invoke(view, url)
            }

            @Suppress("OverridingDeprecatedMember")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String) {
                error = true
                pageError?.invoke(view, failingUrl)
            }
        }
        // Exposes this view to the page's JavaScript under that name; only methods marked
        // @JavascriptInterface, here postMessage, can be called.
        addJavascriptInterface(this, "AndroidBridge")
    }

    /** Loads the page anew, with the headers when given. */
    fun load(url: String, isExtended: Boolean, headers: Map<String, String>?) {
        // Cleared before loading, so a status check during the new load reports neither loaded nor
        // failed.
        loaded = false
        error = false
        if (headers != null) loadUrl(url, headers) else loadUrl(url)
    }

    fun isPageLoaded() = loaded

    fun hasError() = error

    fun executeJs(js: String) = evaluateJavascript(js, null)

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setOnScrollEndListener(listener: ScrollEndListener?) {
        scrollEndListener = listener
    }

    fun setOnScrollChangeListener(listener: ScrollChangeListener?) {
        scrollChangeListener = listener
    }

    fun setOnPageFinishedListener(listener: ((WebView, String) -> Unit)?) {
        pageFinished = listener
    }

    fun setOnPageErrorListener(listener: ((WebView, String) -> Unit)?) {
        pageError = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollChangeListener?.onScrollChanged(this, t, oldt)
        // Each scroll step cancels the pending runnable and posts it again, so onScrollEnd fires
        // once, 150 ms after the last step.
        removeCallbacks(scrollEnd)
        postDelayed(scrollEnd, 150)
    }

    /**
     * Reads the listener when it runs, so one replaced within the 150 ms window is the one called.
     */
    private val scrollEnd = Runnable { scrollEndListener?.onScrollEnd() }

    /** A message of the page: its type and the article it is about. */
    @JavascriptInterface
    fun postMessage(type: String, articleJson: String) {
        // Parsing runs on the JavaScript bridge thread, before the move to the UI thread, so
        // invalid JSON throws there.
        val article = Article(JSONObject(articleJson))
        // post moves the dispatch onto the UI thread, where callbacks can touch views; an unknown
        // type is ignored.
        post {
            when (type) {
                "share" -> callback?.onShare(article)
                "bookmark" -> callback?.onFaveChanged(article)
                "update" -> callback?.onArticleUpdated(article, article.owner?.isSubscribed == true)
            }
        }
    }
}
