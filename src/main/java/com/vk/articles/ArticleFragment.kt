/*
 * Shows one article in a WebView taken from WebCachePreloader, framed by a top toolbar or owner
 * header and a bottom bar with share, favorite, menu and view count. b() reads the arguments, and
 * onCreateView needs them because it loads the article URL. onViewCreated then builds and themes
 * the bars, and page callbacks switch the screen among loading, content and error. The favorite
 * flag can change from the bar button, from FaveController results, from the page callback or from
 * a notification listener that lives from b() to H(). Each change retints the icon, and most also
 * tell the page through a JavaScript event. Two DynamicTheme objects hold named light and dark
 * colors, and applyTheme paints every view from the one selected by isDarkMode.
 */
package com.vk.articles

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.Toolbar
import android.util.AndroidRuntimeException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView

import com.vk.analytics.eventtracking.VkTracker
import com.vk.api.users.UsersGetOne
import com.vk.app.R
import com.vk.articles.preload.QueryParameters
import com.vk.articles.preload.WebCachePreloader
import com.vk.attachpicker.events.NotificationListener
import com.vk.bridges.AuthBridgeProvider
import com.vk.bridges.SharingBridgeProvider
import com.vk.common.subscribe.SubscribeHelper
import com.vk.common.widget.DynamicTheme
import com.vk.core.fragments.BaseFragment
import com.vk.core.util.RxUtil
import com.vk.core.util.Screen
import com.vk.core.util.StringUtils
import com.vk.core.util.getDrawableCompat
import com.vk.core.util.toast
import com.vk.dto.articles.Article
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.entries.FaveEntry
import com.vk.extensions.setOnClick
import com.vk.extensions.setVisible
import com.vk.fave.FaveController
import com.vk.fave.FaveConverter
import com.vk.fave.entities.FaveMetaInfo
import com.vk.imageloader.view.VKCircleImageView
import com.vk.lists.DefaultErrorView
import com.vk.lists.OnRetryClickListener
import com.vk.navigation.Navigator
import com.vk.navigation.fragments.FragmentWithSystemTopBar
import com.vk.navigation.fragments.FragmentWithoutBottomMenuBar
import com.vk.navigation.fragments.FragmentWithoutStatusBar
import com.vk.newsfeed.controllers.NewsfeedController
import com.vk.webapp.ReportFragment
import com.dalsaza.lite.api.groups.GroupsGetById
import com.dalsaza.lite.attachments.ArticleAttachment
import com.dalsaza.lite.attachments.SnippetAttachment
import com.dalsaza.lite.utils.L

import io.reactivex.functions.Consumer

/**
 * The fragment is its own ArticleWebView.Callback, so onShare, onArticleUpdated and onFaveChanged
 * are how the page reaches back into it.
 */
class ArticleFragment : BaseFragment(), ArticleWebView.Callback, FragmentWithSystemTopBar, FragmentWithoutBottomMenuBar, FragmentWithoutStatusBar {

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both themes must hold every color key before applyTheme or any tint lookup runs.
        // activity!! throws if the fragment is not attached.
        applyDefaultColors(activity!!)
        val root = inflater.inflate(R.layout.fragment_article_wrapper, container, false)
        try {
            activity?.let {
                // The URL comes from article!!.viewUrl, so the article argument must already be
                // set. The check after the listeners shows the returned view may have finished
                // loading before.
                webView = WebCachePreloader.obtainWebView(it.applicationContext, getArticleUrl(), isExtended(), isNotExtended(), queryParameters)
            }
            // When a scroll ends, animateBars snaps the bars to fully shown or fully hidden.
            webView?.setOnScrollEndListener(object : ArticleWebView.ScrollEndListener {
                override fun onScrollEnd() {
                    animateBars()
                }
            })
            // Kept in a field because onWebViewScrolled writes its edge flag and animateBars reads
            // it.
            scrollListener = ScrollListener()
            webView?.setOnScrollChangeListener(scrollListener)

            webView?.setCallback(this)
            // notifyBookmarkChanged and applyTheme drive the page through executeJs, which needs
            // scripts enabled.
            webView?.settings?.javaScriptEnabled = true
            contentLayout = root.findViewById(R.id.content_layout)
            // A_ later removes this view through its FrameLayout parent before recycling it.
            contentLayout?.addView(webView)
        } catch (e: AndroidRuntimeException) {
            VkTracker.logException(e)
            activity?.toast(R.string.no_webview_app)
        }

        contentContainer = root.findViewById(R.id.content_container)
        progressBar = root.findViewById(R.id.pb_loading)
        errorView = root.findViewById(R.id.error_view)
        // Retry goes back to the spinner and reloads a freshly built URL. The third buildUrl
        // argument equals isExtended(), and headers are sent only for plain articles.
        errorView?.setRetryClickListener(object : OnRetryClickListener {
            override fun onRetryClick() {
                showLoadingIndicator()
                val view = webView
                if (view != null) {
                    val preload = WebCachePreloader.buildUrl(getArticleUrl(), false, !isNotExtended(), queryParameters)
                    view.load(preload, isExtended(), if (isNotExtended()) WebCachePreloader.headers() else null)
                }
            }
        })

        // A finished load can still carry an error, so hasError decides between content and the
        // error view.
        webView?.setOnPageFinishedListener { _, _ ->
            val view = webView
            if (view != null && !view.hasError()) {
                showContent()
            } else showError()
        }

        webView?.setOnPageErrorListener { _, _ ->
            showError()
        }

        // Picks the starting state for a possibly preloaded view. Loaded without error shows
        // content, loaded with error shows the error view, and anything else shows the spinner
        // until the listeners above fire.
        if (webView?.isPageLoaded() == true && webView?.hasError() == false) {
            showContent()
        } else if (webView?.isPageLoaded() == true) {
            if (webView?.hasError() == true) {
                showError()
            } else showLoadingIndicator()
        } else showLoadingIndicator()

        // Plain articles get fixed insets: the toolbar dimension on top and the bottom-bar
        // dimension below. Extended articles get none, and their bars instead slide with
        // scrolling.
        if (!isExtended()) {
            contentLayout?.setPadding(0, activity!!.resources.getDimension(R.dimen.extended_article_toolbar_height).toInt(),
                    0, activity!!.resources.getDimension(R.dimen.extended_article_bottom_bar_height).toInt())
        }

        return root
    }

    private var shadowView: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews and initBottomBar must run before updateIconsTheme and applyTheme, which
        // dereference the views they find with !!.
        initViews(view)
        initBottomBar(view)

        shadowView = view.findViewById(R.id.shadow_view)

        // Icons are wrapped through DynamicTheme first, so applyTheme tints the wrapped drawables.
        updateIconsTheme(activity!!)
        // Extended articles follow the dark-mode flag the preloader stores, and plain ones always
        // start light. skipDraw false sets colors directly, without touching the page or the
        // preloader.
        if (isExtended()) {
            applyTheme(WebCachePreloader.isDarkMode(), false)
        } else {
            applyTheme(false, false)
        }

        if (!isExtended()) {
            val url = article?.url
            if (url != null) {
                onPlainArticleOpened(url)
            }
        }
    }

    /**
     * Fires a VKWebAppEvent CustomEvent inside the page. For id 5, ownerId -10 and a favorite
     * article, the detail is
     * {"type":"articleBookmarked","articleId":5,"articleOwnerId":-10,"isBookmarked":true}.
     */
    private fun notifyBookmarkChanged(article: Article) {
        webView?.executeJs(("window.dispatchEvent(new CustomEvent(\"VKWebAppEvent\", { \"detail\": {\"type\": \"articleBookmarked\", \"articleId\": ${article.id},"
                + "\"articleOwnerId\": ${article.ownerId}, \"isBookmarked\": ${article.isFavorite}" + "}}));"))
    }

    private fun updateIconsTheme(context: Context) {
        // initViews gives the toolbar a navigation icon only on non-tablets, so tablets skip it
        // here; the !! would throw on a missing icon.
        val bigTablet = Screen.isTablet(activity!!)
        if (!bigTablet) {
            toolbar?.navigationIcon = DynamicTheme.wrap(toolbar?.navigationIcon!!)
        }
        backButton?.setImageDrawable(DynamicTheme.wrap(backButton?.drawable!!))
        progressBar?.indeterminateDrawable = DynamicTheme.wrap(progressBar?.indeterminateDrawable!!)
        // Each drawable needs its view already found by initViews or initBottomBar, or the !!
        // calls throw.
        shareIcon?.setImageDrawable(DynamicTheme.wrap(ContextCompat.getDrawable(context, R.drawable.ic_share_outline_24)!!))
        gamesIcon?.setImageDrawable(DynamicTheme.wrap(ContextCompat.getDrawable(context, R.drawable.ic_games_actions)!!))
        val article = article
        val isFavorite = article != null && article.isFavorite
        setFavoriteIcon(context, isFavorite)
    }

    /**
     * Swaps between the filled and outline drawables. The new drawable carries no theme tint until
     * refreshFavoriteTheme applies one.
     */
    private fun setFavoriteIcon(context: Context, isFavorite: Boolean) {
        val icon: Drawable?
        if (isFavorite) {
            icon = ContextCompat.getDrawable(context, R.drawable.ic_favorite_24)
        } else {
            icon = ContextCompat.getDrawable(context, R.drawable.ic_favorite_outline_24)
        }
        favoriteIcon?.setImageDrawable(DynamicTheme.wrap(icon!!))
    }

    /**
     * The tint must follow setFavoriteIcon because it targets the drawable just set. A favorite
     * uses the highlighted key, and any other state uses the plain icon key, both from the current
     * theme.
     */
    private fun refreshFavoriteTheme(context: Context) {
        val article = article
        val isFavorite = article != null && article.isFavorite
        setFavoriteIcon(context, isFavorite)
        val colorResName = if (isFavorite) "toolbar_highlighted_icon_tint" else "toolbar_icon_tint"
        val theme = currentTheme()
        theme.applyColor(favoriteIcon?.drawable!!, colorResName)
    }

    /**
     * Articles match on id and ownerId together: id 5/owner -10 against id 5/owner 3 is false. Two
     * null articles compare equal, because null == null on both fields.
     */
    private fun isSameArticleAs(other: Article?): Boolean {
        return article?.id == other?.id && article?.ownerId == other?.ownerId
    }

    override fun onShare(article: Article) {
        // Sharing needs a live activity; otherwise the request is dropped.
        if (isActivityAlive()) {
            val bridge = SharingBridgeProvider.get()
            bridge.share(activity!!, ArticleAttachment(article))
        }
    }

    override fun onArticleUpdated(article: Article, isSubscribed: Boolean) {
        // isVisibleToUser turns true only on the first scroll, so updates arriving before any
        // scroll are ignored. The new article must carry an owner, since getOwner()!! is read.
        if (isVisibleToUser && isActivityAlive()) {
            this.article = article
            // The placeholder follows the owner id's sign: a positive uid gets the user
            // placeholder, and zero or a negative uid gets the group one.
            ownerAvatar?.setPlaceholderImage(if (getOwner()!!.uid > 0) R.drawable.placeholder_user_40 else R.drawable.placeholder_group_40)
            if (getOwner()?.photo != null) {
                ownerAvatar?.load(getOwner()!!.photo)
            } else {
                ownerAvatar?.clear()
            }
            updateSubscribeButton(isSubscribed)
            updateViewCount()
            refreshFavoriteTheme(activity!!)
        }
    }

    override fun onFaveChanged(article: Article) {
        // Extended articles pass their new state on to FaveController; plain ones do not.
        if (article.isExtended) {
            FaveController.updateFavable(ArticleAttachment(article))
        }

        // The local flag changes only when the fragment still shows the same article.
        if (isActivityAlive() && isSameArticleAs(article)) {
            this.article?.isFavorite = article.isFavorite
            refreshFavoriteTheme(activity!!)
        }
    }


    /**
     * Tears down the WebView and returns it to WebCachePreloader. Any Throwable is ignored, and
     * finally still clears webView.
     */
    override fun A_() {
        try {
            super.A_()
            webView?.let {
                // If the page has moved on from the article the fragment opened with, it is
                // scrolled back to the top before reuse.
                if (!isSameArticleAs(initialArticle)) {
                    it.scrollTo(0, 0)
                }

                // This empties the whole parent layout, not just the WebView.
                val parent = it.parent as? FrameLayout
                parent?.removeAllViews()

                // The cast picks the ArticleWebView.ScrollChangeListener overload, since View also
                // declares a setOnScrollChangeListener.
                it.setOnScrollChangeListener(null as ArticleWebView.ScrollChangeListener?)
                it.setOnPageFinishedListener(null)
                it.setOnPageErrorListener(null)
                it.setOnScrollEndListener(null)
                // Clearing every listener and the callback means the recycled view no longer calls
                // into this fragment.
                it.setCallback(null)
                it.onPause()
                WebCachePreloader.recycle(it)
                webView = null
            }
        } catch (ignored: Throwable) {

        } finally {
            webView = null
        }

    }


    override fun F() {
        super.F()
        // The favorite tint is refreshed here because the flag may have changed elsewhere.
        refreshFavoriteTheme(activity!!)
        // Only extended articles resume and pause the WebView here.
        if (isExtended()) {
            webView?.onResume()
        }
    }

    override fun G() {
        if (isExtended()) {
            webView?.onPause()
        }
        super.G()
    }

    override fun H() {
        // Matches the registration in b(); otherwise the listener, which holds this fragment,
        // stays registered.
        NewsfeedController.notifications.unregister(favoriteListener)
        super.H()
    }

    override fun b(bundle: Bundle?) {
        super.b(bundle)
        // The keys match those written by open(). parent_snippet and query_parameters may be
        // absent, leaving null.
        article = arguments?.getParcelable("article")
        parentSnippet = arguments?.getParcelable("parent_snippet")
        queryParameters = arguments?.getParcelable("query_parameters")
        // The opening article is kept so A_ can tell whether the page has moved to another
        // article.
        initialArticle = article
        // Type 117 is the same value favoriteListener checks before acting.
        NewsfeedController.notifications.register(117, favoriteListener)
    }


    /**
     * Reacts only to type 117 entries whose content is an ArticleAttachment for the shown article.
     * It copies the faved flag, retints the icon and tells the page.
     */
    private val favoriteListener = object : NotificationListener<FaveEntry> {
        override fun onNotification(type: Int, sourceId: Int, entry: FaveEntry) {
            val newAttachment = entry.faveItem.content
            if (type == 117 && newAttachment is ArticleAttachment) {
                if (isSameArticleAs(newAttachment.article)) {
                    article?.isFavorite = newAttachment.isFaved
                    context?.let { refreshFavoriteTheme(it) }

                    article?.let { notifyBookmarkChanged(it) }
                }
            }
        }
    }


    /**
     * Most helpers read it with !!, so it must be set by b() before views are built.
     * onArticleUpdated replaces it.
     */
    private var article: Article? = null

    private var subscribeButton: TextView? = null
    private var webView: ArticleWebView? = null
    private var scrollListener: ScrollListener? = null
    private var bottomShadow: View? = null
    private var bottomBar: View? = null


    private var initialArticle: Article? = null
    private var parentSnippet: SnippetAttachment? = null
    private var queryParameters: QueryParameters? = null
    /**
     * Becomes true on the first scroll and is never reset.
     */
    private var isVisibleToUser: Boolean = false

    /**
     * A constant true that keeps the subscribe button, favorite icon and extra menu entries
     * visible.
     */
    private val showMenuItems = true


    /**
     * False when there is no article.
     */
    override fun isExtended(): Boolean {
        return article?.isExtended == true
    }


    private fun getArticleUrl(): String {
        // Throws when the article or its viewUrl is null.
        return article!!.viewUrl!!
    }


    private fun getArticleTitle(): String? {
        return article!!.title
    }


    private fun getOwner(): Owner? {
        return article!!.owner
    }

    private fun isNotExtended(): Boolean {
        return !isExtended()
    }


    /**
     * Both a missing and a destroyed activity count as not alive.
     */
    private fun isActivityAlive(): Boolean {
        return activity != null && activity?.isDestroyed == false
    }


    override fun onBackPressed(): Boolean {
        // Focus leaves the WebView before the back press is handled.
        clearWebViewFocus()
        return super.onBackPressed()
    }


    /**
     * The three state methods each show one of progress, content and error, and hide the others as
     * INVISIBLE, so every view keeps its layout size.
     */
    private fun showContent() {
        progressBar?.visibility = View.INVISIBLE
        contentLayout?.visibility = View.VISIBLE
        errorView?.visibility = View.INVISIBLE
    }


    private fun showError() {
        progressBar?.visibility = View.INVISIBLE
        contentLayout?.visibility = View.INVISIBLE
        errorView?.visibility = View.VISIBLE
    }


    private fun showLoadingIndicator() {
        progressBar?.visibility = View.VISIBLE
        contentLayout?.visibility = View.INVISIBLE
        errorView?.visibility = View.INVISIBLE
    }


    private fun updateViewCount() {
        // A null count becomes 0 and hides the counter. 1200 views shows the plural article_views
        // text for 1200.
        val views = article?.views ?: 0
        if (views > 0) {
            viewsCount?.visibility = View.VISIBLE
            viewsCount?.text = StringUtils.quantityString(views, R.plurals.article_views, R.string.no_views)
        } else {
            viewsCount?.visibility = View.GONE
        }
    }


    /**
     * Fills the seven color keys that applyTheme, refreshFavoriteTheme and updateSubscribeColor
     * look up by name.
     */
    private fun applyDefaultColors(context: Context) {
        setThemeColors("content_bg", Color.WHITE, Color.BLACK)
        setThemeColors("toolbar_bg", 0xFFFAFAFA.toInt(), 0xFF1F1F1F.toInt())
        setThemeColors("toolbar_icon_tint", ContextCompat.getColor(context, R.color.subhead_gray), 0xFF787878.toInt())
        setThemeColors("toolbar_highlighted_icon_tint", ContextCompat.getColor(context, R.color.accent_blue), ContextCompat.getColor(context, R.color.light_blue))
        setThemeColors("progress_tint", ContextCompat.getColor(context, R.color.accent_blue), Color.WHITE)
        setThemeColors("subscribe_color", ContextCompat.getColor(context, R.color.accent_blue), ContextCompat.getColor(context, R.color.light_blue))
        setThemeColors("subscribed_color", ContextCompat.getColor(context, R.color.light_blue_gray), ContextCompat.getColor(context, R.color.caption_gray))
    }


    /**
     * Each key gets a value in both themes, so switching currentTheme() changes only which value a
     * lookup returns.
     */
    private fun setThemeColors(attrKey: String, lightColor: Int, darkColor: Int) {
        lightTheme.setColor(attrKey, lightColor)
        darkTheme.setColor(attrKey, darkColor)
    }


    private fun initViews(root: View) {
        // The header swallows clicks so they do not reach the content below it.
        topHeader = root.findViewById(R.id.top_settings)
        // Consumes clicks so they don't reach the content below
        topHeader?.setOnClickListener { }
        headerBackground = root.findViewById(R.id.top_settings_bg)
        toolbar = root.findViewById(R.id.toolbar)
        if (!Screen.isTablet(activity!!)) {
            val navigationIcon = activity!!.getDrawableCompat(R.drawable.ic_back_24)!!
            // mutate() keeps this tint off other users of the same drawable resource.
            val icon = DrawableCompat.wrap(navigationIcon.mutate())
            DrawableCompat.setTint(icon, ContextCompat.getColor(toolbar?.context!!, R.color.subhead_gray))
            toolbar?.navigationIcon = icon

            toolbar?.setNavigationOnClickListener {
                finish()
            }
        }

        toolbar?.let { it.setTitleTextAppearance(it.context, R.style.ArticleToolbarAppearance) }
        toolbar?.let { it.setSubtitleTextAppearance(it.context, R.style.ArticleToolbarAppearanceSecondary) }
        toolbar?.title = getArticleTitle()
        // The subtitle is set only when the owner has a name.
        getOwner()?.name?.let {
            toolbar?.subtitle = it
        }

        toolbarContainer = root.findViewById(R.id.toolbar_container)

        backButton = toolbarContainer?.findViewById(R.id.back_button)
        backButton?.setOnClickListener {
            clearWebViewFocus()
            finish()

        }
        // On tablets the back button is hidden, along with the navigation icon.
        backButton?.visibility = if (Screen.isTablet(activity!!)) View.GONE else View.VISIBLE
        ownerAvatar = toolbarContainer?.findViewById(R.id.owner_avatar)
        val owner2 = getOwner()
        if (owner2 != null) {
            ownerAvatar?.setPlaceholderImage(if (owner2.uid > 0) R.drawable.placeholder_user_40 else R.drawable.placeholder_group_40)
            val avatarUrl = owner2.photo
            // Without a photo URL, the avatar is fetched by the owner id's sign. uid 7 asks
            // UsersGetOne(7), and uid -42 asks GroupsGetById(42). The subscription goes to
            // addDisposable.
            if (avatarUrl == null || avatarUrl.isEmpty()) {
                val observable = if (owner2.uid > 0) {
                    UsersGetOne(owner2.uid).toUiObservable().map { user -> user.photo }
                } else {
                    GroupsGetById(-owner2.uid).toUiObservable().map { group -> group.photo }
                }
                val disposable = observable.subscribe(Consumer { url -> ownerAvatar?.load(url) }, RxUtil.errorConsumer())
                addDisposable(disposable)
            } else {
                ownerAvatar?.let {
                    it.load(owner2.photo)
                    it.contentDescription = owner2.name
                }
            }
        }
        // Tapping the avatar only takes focus away from the WebView.
        ownerAvatar?.setOnClick { clearWebViewFocus() }

        subscribeButton = toolbarContainer?.findViewById(R.id.subscribe_button)
        subscribeButton?.setVisible(showMenuItems)
        // toggleSubscription gets the owner's current state. The first callback flips
        // owner.isSubscribed and updates the label and color. The second only reapplies the color
        // for the current flag.
        subscribeButton?.setOnClick { view ->
            val owner = getOwner()
            if (owner != null) {
                SubscribeHelper.toggleSubscription(view,
                        owner.uid,
                        owner.isSubscribed,
                        null,
                        null,
                        {
                            owner.isSubscribed = !owner.isSubscribed
                            subscribeButton?.setText(if (owner.isSubscribed) R.string.unsubscribe else R.string.subscribe)
                            updateSubscribeColor(owner.isSubscribed)
                        },
                        { updateSubscribeColor(owner.isSubscribed) })
            }
        }

        // A missing owner counts as not subscribed.
        val isSubscribed = getOwner()?.isSubscribed == true
        updateSubscribeButton(isSubscribed)

        // Extended articles show the header with the avatar and subscribe button; plain ones show
        // the standard toolbar instead.
        if (isExtended()) {
            toolbar?.visibility = View.GONE
            toolbarContainer?.visibility = View.VISIBLE
        } else {
            toolbar?.visibility = View.VISIBLE
            toolbarContainer?.visibility = View.GONE
        }
    }

    private fun updateSubscribeButton(isSubscribed: Boolean) {
        val owner = getOwner()

        // The button is shown unless the owner is the current user. A missing owner still shows
        // it.
        if (owner == null || owner.uid != AuthBridgeProvider.get().currentUid()) {
            subscribeButton?.setVisible(showMenuItems)
            subscribeButton?.setText(if (isSubscribed) R.string.unsubscribe else R.string.subscribe)
            updateSubscribeColor(isSubscribed)
        } else {
            // Own articles have no subscribe button
            subscribeButton?.visibility = View.GONE
        }
    }

    private fun updateSubscribeColor(isSubscribed: Boolean) {
        val colorResName = if (isSubscribed) "subscribed_color" else "subscribe_color"
        val theme = currentTheme()
        // subscribeButton!! needs initViews to have run.
        theme.applyColor(subscribeButton!!, colorResName)
    }


    private fun initBottomBar(root: View) {
        bottomShadow = root.findViewById(R.id.bottom_navigation_shadow)
        // The bottom bar also swallows clicks so they do not reach the content below.
        bottomBar = root.findViewById(R.id.bottom_bar)
        // Consumes clicks so they don't reach the content below
        bottomBar?.setOnClickListener { }
        shareIcon = bottomBar?.findViewById(R.id.share_icon)
        favoriteIcon = bottomBar?.findViewById(R.id.favorite_icon)
        favoriteIcon?.setVisible(showMenuItems)
        gamesIcon = bottomBar?.findViewById(R.id.games_icon)

        viewsCount = bottomBar?.findViewById(R.id.views_counter)
        updateViewCount()
        shareIcon?.setOnClickListener { article?.let { onShare(it) } }

        gamesIcon?.setOnClickListener { showPopupMenu(it) }

        // The lambda passed here is empty.
        favoriteIcon?.setOnClickListener { toggleFavorite { } }
    }


    private fun currentTheme(): DynamicTheme {
        // Reads isDarkMode, so applyTheme sets that flag before calling this.
        return if (isDarkMode) darkTheme else lightTheme
    }


    private fun clearWebViewFocus() {
        webView?.clearFocus()
    }

    private fun toggleFavorite(onToggled: (Boolean) -> Unit) {
        // Nothing happens without a context or an article.
        val ctx = context ?: return
        val requestArticle = article ?: return
        // Extended articles fave the ArticleAttachment itself. The first callback stores the
        // returned state, and the second inverts the local flag. Both tell the page, and they
        // retint only if the fragment still shows that article.
        if (isExtended()) {
            FaveController.toggleFave(ctx, ArticleAttachment(requestArticle), FaveMetaInfo(requestArticle.trackCode),
                    { isFavorite, _ ->
                        requestArticle.isFavorite = isFavorite
                        notifyBookmarkChanged(requestArticle)
                        if (isSameArticleAs(requestArticle)) {
                            refreshFavoriteTheme(ctx)
                        }
                    },
                    { _ ->
                        requestArticle.isFavorite = !requestArticle.isFavorite
                        notifyBookmarkChanged(requestArticle)
                        if (isSameArticleAs(requestArticle)) {
                            refreshFavoriteTheme(ctx)
                        }
                    })
            return
        }
        // Plain articles need a snippet: the one they were opened from, or one built from the URL,
        // photo and current flag. With neither, the toggle is logged and dropped.
        val snippet = parentSnippet ?: requestArticle.url?.let {
            FaveConverter.toSnippet(it, requestArticle.photo, requestArticle.isFavorite)
        }
        if (snippet == null) {
            L.e("Can't change fave without snippet $requestArticle")
            return
        }
        FaveController.toggleFave(ctx, snippet, FaveMetaInfo(requestArticle.trackCode),
                { isFavorite, _ ->
                    requestArticle.isFavorite = isFavorite
                    notifyBookmarkChanged(requestArticle)
                    if (isSameArticleAs(requestArticle)) {
                        refreshFavoriteTheme(ctx)
                    }
                },
                { _ ->
                    requestArticle.isFavorite = !requestArticle.isFavorite
                    notifyBookmarkChanged(requestArticle)
                    if (isSameArticleAs(requestArticle)) {
                        refreshFavoriteTheme(ctx)
                    }
                })
    }

    /**
     * With skipDraw false, colors are set directly on every view, including the WebView background
     * and, for plain articles, the toolbar. With skipDraw true, animators run, the page is told
     * about the mode, and the preloader is updated. All bar and state views must exist, because of
     * the !! calls.
     */
    private fun applyTheme(isDarkMode: Boolean, skipDraw: Boolean) {
        val activity = activity ?: return
        // Set before currentTheme() is called, so the new theme's colors are the ones used.
        this.isDarkMode = isDarkMode
        val owner = getOwner()
        val colorResName = if (owner != null && owner.isSubscribed) "subscribed_color" else "subscribe_color"
        val article = article
        val favoriteColor = if (article != null && article.isFavorite) "toolbar_highlighted_icon_tint" else "toolbar_icon_tint"
        val theme = currentTheme()
        if (!skipDraw) {
            theme.applyColor(toolbarContainer!!, "toolbar_bg")
            theme.applyColor(backButton?.drawable!!, "toolbar_icon_tint")
            theme.applyColor(subscribeButton!!, colorResName)

            theme.applyColor(contentContainer!!, "content_bg")
            theme.applyColor(progressBar?.indeterminateDrawable!!, "progress_tint")

            theme.applyColor(errorView?.errorText!!, "toolbar_icon_tint")
            theme.applyColor(errorView?.errorButton!!, "toolbar_highlighted_icon_tint")

            theme.applyColor(bottomBar!!, "toolbar_bg")
            theme.applyColor(shareIcon?.drawable!!, "toolbar_icon_tint")
            theme.applyColor(favoriteIcon?.drawable!!, favoriteColor)
            theme.applyColor(gamesIcon?.drawable!!, "toolbar_icon_tint")

            theme.applyColor(viewsCount!!, "toolbar_icon_tint")

            webView?.let { theme.applyColor(it, "content_bg") }

            if (!isExtended()) {
                theme.applyColor(toolbar!!, "toolbar_bg")
                toolbar?.navigationIcon?.let { theme.applyColor(it, "toolbar_icon_tint") }
                toolbar?.setTitleTextColor(theme.getColor("toolbar_icon_tint"))
                toolbar?.setSubtitleTextColor(ContextCompat.getColor(activity, R.color.caption_gray))
            }

        } else {
            val animatorSet = AnimatorSet()
            val toolbarBgAnimator =
                    theme.animateColor(toolbarContainer!!, "toolbar_bg")
            val backIconAnimator =
                    theme.animateColor(backButton?.drawable!!, "toolbar_icon_tint")
            val subscribeButtonAnimator =
                    theme.animateColor(subscribeButton!!, colorResName)
            val contentContainerAnimator =
                    theme.animateColor(contentContainer!!, "content_bg")
            val progressAnimator =
                    theme.animateColor(progressBar?.indeterminateDrawable!!, "progress_tint")
            val errorIconAnimator =
                    theme.animateColor(errorView?.errorText!!, "toolbar_icon_tint")
            val errorLabelAnimator =
                    theme.animateColor(errorView?.errorButton!!, "toolbar_highlighted_icon_tint")
            val bottomBarAnimator =
                    theme.animateColor(bottomBar!!, "toolbar_bg")
            val shareIconAnimator =
                    theme.animateColor(shareIcon?.drawable!!, "toolbar_icon_tint")
            val favoriteIconAnimator =
                    theme.animateColor(favoriteIcon?.drawable!!, favoriteColor)
            val gamesIconAnimator =
                    theme.animateColor(gamesIcon?.drawable!!, "toolbar_icon_tint")
            val viewsCountAnimator =
                    theme.animateColor(viewsCount!!, "toolbar_icon_tint")

            animatorSet.playTogether(
                    toolbarBgAnimator,
                    backIconAnimator,
                    subscribeButtonAnimator,
                    contentContainerAnimator,
                    progressAnimator,
                    errorIconAnimator,
                    errorLabelAnimator,
                    bottomBarAnimator,
                    shareIconAnimator,
                    favoriteIconAnimator,
                    gamesIconAnimator,
                    viewsCountAnimator
            )
            // A zero duration makes the animators jump straight to the target colors.
            animatorSet.duration = 0
            animatorSet.start()

            if (isExtended()) {
                webView?.executeJs("Article.toggleDarkMode(" + isDarkMode + ");")
            }

            // The preloader stores the mode that onViewCreated reads through isDarkMode() for the
            // next extended article.
            WebCachePreloader.invalidate()
            WebCachePreloader.setDarkMode(isDarkMode)
        }
    }

    private fun animateBars() {
        if (!isExtended()) {
            return
        }
        // The header counts as hidden once it has moved more than half its height up. With height
        // 120 and translationY -70, -70 <= -60, so both bars finish hiding unless an edge is
        // reached; otherwise they slide back to 0 over 150 ms.
        val topHidden = topHeader!!.translationY <= -(topHeader!!.height / 2)
        topHeader?.let {
            if (topHidden && scrollListener?.isEdgeReached() == false) {
                it.animate()?.setDuration(150)?.translationY(-it.height.toFloat())?.start()
                headerBackground?.animate()?.setDuration(150)?.translationY(-it.height.toFloat())?.start()
            } else {
                it.animate()?.setDuration(150)?.translationY(0f)?.start()
                headerBackground?.animate()?.setDuration(150)?.translationY(0f)?.start()
            }
        }

        bottomBar?.let {
            if (topHidden && scrollListener?.isEdgeReached() == false) {
                it.animate()?.setDuration(150)?.translationY(it.height.toFloat())?.start()
                bottomShadow?.animate()?.setDuration(150)?.translationY(it.height.toFloat())?.start()
            } else {
                it.animate()?.setDuration(150)?.translationY(0f)?.start()
                bottomShadow?.animate()?.setDuration(150)?.translationY(0f)?.start()
            }
        }
    }


    /**
     * Here scrollX carries the new vertical offset and scrollY the old one, as ScrollListener
     * passes them. Running bar animations are cancelled so the manual translation below takes
     * over.
     */
    private fun onWebViewScrolled(view: WebView, scrollX: Int, scrollY: Int) {
        if (!isExtended()) {
            return
        }
        topHeader?.animate()?.cancel()
        headerBackground?.animate()?.cancel()

        bottomBar?.animate()?.cancel()
        bottomShadow?.animate()?.cancel()

        // The edge is near the bottom (height + offset beyond contentHeight minus the toolbar
        // height) or near the top (offset below the toolbar height).
        scrollListener?.setEdgeReached(view.height + scrollX > view.contentHeight - resources.getDimension(R.dimen.extended_article_toolbar_height)
                || scrollX < resources.getDimension(R.dimen.extended_article_toolbar_height))
        val isBottomReached = view.height + scrollX > view.contentHeight - resources.getDimension(R.dimen.extended_article_toolbar_height)

        // Scrolling down from 500 to 530 gives delta -30, which moves the header up toward
        // -height. At the bottom the sign flips, so the header comes back.
        var delta = if (scrollX > scrollY && isBottomReached) scrollX - scrollY else scrollY - scrollX
        val headerHeight = if (topHeader != null) topHeader!!.height else 0
        topHeader?.let { translateView(it, delta, -headerHeight, 0) }
        headerBackground?.let { translateView(it, delta, -headerHeight, 0) }

        // The bottom bar uses the opposite sign: +30 pushes it down toward its height, and at the
        // bottom -30 brings it back to 0.
        delta = if (scrollX > scrollY && isBottomReached) scrollY - scrollX else scrollX - scrollY
        val bottomVisible = 0
        val bottomHeight = if (bottomBar == null) 0 else bottomBar!!.height
        bottomBar?.let { translateView(it, delta, bottomVisible, bottomHeight) }
        bottomShadow?.let { translateView(it, delta, bottomVisible, bottomHeight) }
    }


    private fun translateView(view: View, delta: Int, min: Int, max: Int) {
        // Clamps the shifted translation to [min, max]. At -100 with delta -30 and limits -120..0,
        // the result is -120. The Int conversion drops fractions.
        view.translationY = Math.max(Math.min((view.translationY + delta).toInt(), max), min).toFloat()
    }

    private fun showPopupMenu(view: View) {
        // Open in browser is always listed. Copy link and subscribe depend on showMenuItems, the
        // theme switch needs an extended article, and report needs both canReport and extended.
        val popupMenu = PopupMenu(view.context, view)

        popupMenu.menu.add(0, R.id.menu_action_open_in_browser, 0, R.string.open_in_browser)
        if (showMenuItems) {
            popupMenu.menu.add(0, R.id.menu_action_copy_link, 0, R.string.copy_link)
            popupMenu.menu.add(0, R.id.menu_action_subscribe, 0, if (isExtended()) R.string.article_menu_action_extended else R.string.article_menu_action_simple)
        }

        if (isExtended()) {
            popupMenu.menu.add(0, R.id.menu_action_toggle_theme, 0, if (isDarkMode) R.string.light_theme else R.string.dark_theme)
        }
        if (article!!.canReport && isExtended()) {
            popupMenu.menu.add(0, R.id.menu_action_report, 0, R.string.report_content)
        }
        popupMenu.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_action_toggle_theme) {
                applyTheme(!isDarkMode, true)
                true
            } else {
                onMenuAction(item.itemId)
            }
        }
        popupMenu.show()
    }

    /** The more menu's other entries: the link in the browser or the clipboard, following the author, a report. */
    private fun onMenuAction(id: Int): Boolean {
        // Without an activity, the item is reported as not handled.
        val activity = activity ?: return false
        val url = article?.url
        when (id) {
            R.id.menu_action_open_in_browser -> activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            R.id.menu_action_copy_link -> {
                (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip = ClipData.newPlainText(null, url)
                activity.toast(R.string.link_copied)
            }
            // Reuses the subscribe button's click, so the menu goes through the same toggle and
            // callbacks.
            R.id.menu_action_subscribe -> subscribeButton?.performClick()
            R.id.menu_action_report -> ReportFragment.Builder().setType("article").setItem(article!!.ownerId, article!!.id).open(activity)
            else -> return false
        }
        return true
    }

    /**
     * Holds the edge flag that onWebViewScrolled writes and animateBars reads. Each scroll marks
     * the fragment visible and forwards the new and old offsets.
     */
    private inner class ScrollListener : ArticleWebView.ScrollChangeListener {
        private var edgeReached = false

        fun setEdgeReached(edgeReached: Boolean) {
            this.edgeReached = edgeReached
        }

        fun isEdgeReached(): Boolean {
            return edgeReached
        }

        override fun onScrollChanged(view: WebView, scrollY: Int, oldScrollY: Int) {
            isVisibleToUser = true
            onWebViewScrolled(view, scrollY, oldScrollY)
        }
    }


    /**
     * These bottom-bar views are set in initBottomBar; applyTheme dereferences them with !!.
     */
    private var shareIcon: ImageView? = null
    private var favoriteIcon: ImageView? = null
    private var gamesIcon: ImageView? = null
    private var viewsCount: TextView? = null


    /**
     * Written only by applyTheme, and read by currentTheme() and the menu.
     */
    private var isDarkMode = false
    private val lightTheme = DynamicTheme()
    private val darkTheme = DynamicTheme()

    private var topHeader: FrameLayout? = null
    private var headerBackground: View? = null

    private var contentContainer: FrameLayout? = null

    private var contentLayout: FrameLayout? = null

    private var progressBar: ProgressBar? = null
    private var errorView: DefaultErrorView? = null
    private var toolbar: Toolbar? = null
    private var toolbarContainer: FrameLayout? = null
    private var backButton: ImageView? = null
    private var ownerAvatar: VKCircleImageView? = null

    companion object {
        private fun onPlainArticleOpened(url: String) {
        }

        /** Opens the article's reader (the snippet it was opened from, the page's query parameters). */
        @JvmStatic
        fun open(context: Context, article: Article, parentSnippet: SnippetAttachment? = null, queryParameters: QueryParameters? = null) {
            // The keys match those read in b(); the snippet and query parameters may be null.
            val args = Bundle()
            args.putParcelable("article", article)
            args.putParcelable("parent_snippet", parentSnippet)
            args.putParcelable("query_parameters", queryParameters)
            Navigator(ArticleFragment::class.java, args).open(context)
        }
    }

}
