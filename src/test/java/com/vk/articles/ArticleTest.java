package com.vk.articles;

import static com.vk.newsfeed.NewsfeedTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.auth.VKAccountManager;
import com.vk.app.R;
import com.vk.articles.author_page.ArticleAuthorPageFragment;
import com.vk.articles.preload.WebCachePreloader;
import com.vk.core.fragments.FragmentImpl;
import com.vk.imageloader.view.VKImageView;
import com.vk.lists.RecyclerPaginatedView;
import com.vk.navigation.Navigator;
import com.vk.newsfeed.NewsfeedSectionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> VKAccountManager.getCurrent().getUid() == 1);
        Bundle args = new Bundle();
        args.putString("filters", "article");
        main.getNavigation().showRoot(new Navigator(NewsfeedSectionFragment.class, args).entry(), false);
        waitFor(() -> current() instanceof NewsfeedSectionFragment && list().getChildCount() == 3);
    }

    @After
    public void light() {
        WebCachePreloader.setDarkMode(false);
    }

    private FragmentImpl current() {
        return main.getNavigation().getCurrentFragment();
    }

    private RecyclerView list() {
        return ((NewsfeedSectionFragment) current()).getRecyclerView();
    }

    /** The reader of the feed's article at the position and its web view. */
    private WebView open(int position) throws Exception {
        list().getChildAt(position).performClick();
        waitFor(() -> current() instanceof ArticleFragment);
        return webView(current().getView());
    }

    private int visibility(int id) {
        return current().getView().findViewById(id).getVisibility();
    }

    @Test
    public void theArticleLoadsFailsAndRetries() throws Exception {
        WebView web = open(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/article/-3_3"));
        assertEquals(View.VISIBLE, visibility(R.id.pb_loading));
        client.onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(R.id.error_view));
        current().getView().findViewById(com.dalsaza.lite.R.id.error_retry).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.pb_loading));
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(R.id.content_layout));
        assertEquals(View.INVISIBLE, visibility(R.id.error_view));
    }

    @Test
    public void theToolbarShowsTheOwnerWithTheFollowButton() throws Exception {
        open(1);
        Toolbar toolbar = current().getView().findViewById(R.id.toolbar);
        assertEquals("A walk along the river Boris Orlov", toolbar.getTitle() + " " + toolbar.getSubtitle());
        assertEquals(View.GONE, visibility(R.id.toolbar_container));
        assertEquals(View.GONE, visibility(R.id.views_counter));
        waitFor(() -> ((VKImageView) current().getView().findViewById(R.id.owner_avatar)).getController() != null);
        main.onBackPressed();
        waitFor(() -> current() instanceof NewsfeedSectionFragment);
        open(0);
        View follow = current().getView().findViewById(R.id.subscribe_button);
        assertEquals("Follow", text(follow.getRootView(), R.id.subscribe_button));
        follow.performClick();
        waitFor(() -> text(current().getView(), R.id.subscribe_button).equals("Unfollow"));
        assertTrue(store().getJSONArray("groups").getJSONObject(2).getJSONArray("members").toString().contains("1"));
        main.onBackPressed();
        VKAccountManager.setCurrentUid(2);
        open(1);
        assertEquals(View.GONE, visibility(R.id.subscribe_button));
    }

    @Test
    public void theBottomBarFavesTheArticleAndTheMenuSwitchesTheTheme() throws Exception {
        WebView web = open(2);
        assertEquals("42 views", text(current().getView(), R.id.views_counter));
        current().getView().findViewById(R.id.favorite_icon).performClick();
        waitFor(() -> store().optJSONObject("fave_articles").optJSONArray("1").toString().contains("-3_1"));
        waitFor(() -> shadowOf(web).getLastEvaluatedJavascript().contains("\"articleBookmarked\", \"articleId\": 1,\"articleOwnerId\": -3, \"isBookmarked\": true"));
        current().getView().findViewById(R.id.games_icon).performClick();
        pick("Copy link");
        assertEquals("https://vk.com/@-3_1", main.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        current().getView().findViewById(R.id.games_icon).performClick();
        pick("Dark theme");
        waitFor(() -> ((ColorDrawable) current().getView().findViewById(R.id.content_container).getBackground()).getColor() == 0xFF000000);
        assertEquals("Article.toggleDarkMode(true);", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(WebCachePreloader.isDarkMode());
    }

    @Test
    public void theAuthorPageListsTheArticlesAndOpensAndFavesThem() throws Exception {
        list().getChildAt(0).findViewById(com.dalsaza.lite.R.id.news_article_author).performClick();
        waitFor(() -> current() instanceof ArticleAuthorPageFragment && articles().getChildCount() == 2);
        RecyclerView articles = articles();
        assertEquals("Poems of autumn 7 views", text(articles.getChildAt(0), R.id.title) + " " + text(articles.getChildAt(0), R.id.info));
        View fave = articles.getChildAt(0).findViewById(R.id.icon_fave);
        fave.performClick();
        waitFor(fave::isActivated);
        assertTrue(store().getJSONObject("fave_articles").getJSONArray("1").toString().contains("-3_3"));
        articles.getChildAt(0).performClick();
        waitFor(() -> current() instanceof ArticleFragment);
        assertTrue(shadowOf(webView(current().getView())).getLastLoadedUrl().endsWith("/article/-3_3?ref=article_author_page&sort=date"));
    }

    private RecyclerView articles() {
        return ((RecyclerPaginatedView) ((ViewGroup) current().getView()).getChildAt(1)).getRecyclerView();
    }
}
