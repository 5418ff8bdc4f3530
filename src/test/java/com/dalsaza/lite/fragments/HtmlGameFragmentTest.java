/*
 * Tests the HTML game screen opened through HtmlGameFragment$Builder. Before each test the main
 * activity opens the builder, and the intent it fires is replayed into a FragmentWrapperActivity.
 * The main looper is then idled, and the web view and its "Game" JavaScript bridge are kept. Tests
 * call bridge methods as the page would, then read the last evaluated script to see the reply sent
 * back to the page. Share and menu actions are also checked against the API server's store.
 */
package com.dalsaza.lite.fragments;

import static com.vk.newsfeed.NewsfeedTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dalsaza.lite.FragmentWrapperActivity;
import com.dalsaza.lite.MainActivity;
import com.dalsaza.lite.R;
import com.vk.navigation.Navigator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HtmlGameFragmentTest {
    private static final String URL = "https://games.example.org/puzzle/";
    private MainActivity main;
    private FragmentWrapperActivity game;
    private WebView web;
    private HtmlGameFragment.Bridge bridge;

    @Before
    public void openGame() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 51, the third constructor argument, is the value later found in the menu list after "add
        // to menu". Orientation code 1 asks for landscape.
        open(new HtmlGameFragment$Builder(URL, -20, 51).setOrientation(1).setScreenTitle("Puzzle").setUrlToCopy(URL + "?ref=copy"));
    }

    private void open(HtmlGameFragment$Builder builder) {
        builder.open(main);
        // builder.open only asks main to start an activity. getNextStartedActivity takes that
        // intent so the game activity can be built from it here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        game = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
        // Idling lets the tasks posted during setup run before the web view and bridge are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        web = game.findViewById(R.id.html_game_web);
        // The cast fails here if no interface was registered under the name "Game".
        bridge = (HtmlGameFragment.Bridge) shadowOf(web).getJavascriptInterface("Game");
    }

    private String page() {
        // Only the latest script is kept, so each check must read it right after the action it
        // follows.
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void builderOpensTheGamePageWithItsHintOnce() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        // Besides landscape, the window must carry FLAG_FULLSCREEN.
        assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("Puzzle", ((TextView) game.findViewById(R.id.html_game_title)).getText().toString());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        TextView hint = (TextView) shadowOf(game.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Add the game to your menu from here", hint.getText().toString());

        // After the hint is dismissed, a second open leaves the latest popup not showing, so the
        // hint does not come back.
        shadowOf(game.getApplication()).getLatestPopupWindow().dismiss();
        open(new HtmlGameFragment$Builder(URL, -20, 51));
        assertFalse(shadowOf(game.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void orientationCodes() {
        // Code 2 becomes portrait and 0 becomes -1 under "orientation" in the arguments bundle.
        // intent builds the intent without starting anything.
        for (int[] c : new int[][] {{2, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT}, {0, -1}})
            assertEquals(c[1], new HtmlGameFragment$Builder(URL, 0, 0).setOrientation(c[0]).intent(main).getBundleExtra(Navigator.KEY_ARGS).getInt("orientation"));
    }

    @Test
    public void dialogAndConfirmationAnswerThePage() {
        // Bridge calls post their UI work, so the looper is idled before the dialog is read.
        bridge.showDialog("Level 3", "Leave the level?");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Leave the level?", ((TextView) dialog.findViewById(R.id.html_game_dialog_text)).getText().toString());
        dialog.findViewById(R.id.html_game_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("onDialogResult(\"cancel\")", page());

        bridge.confirm("Buy a life?");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmation_cancel).performClick();
        // Cancelling a confirmation answers through onDialogResult, while confirming answers
        // through onConfirmResult, so the two outcomes reach the page through different functions.
        assertEquals("onDialogResult(\"cancel\")", page());
        bridge.confirm("Buy a life?");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmation_confirm).performClick();
        assertEquals("onConfirmResult(\"confirm\")", page());
    }

    @Test
    public void shareGoesToTheWallOrMessagesElseFails() throws Exception {
        // A wall share posts the text with each photo id prefixed by "photo" and the game URL
        // last. The expected string escapes slashes because JSONArray.toString writes them as \/.
        bridge.share("wall", URL, "I solved it", "1_100,1_101");
        waitFor(() -> "onShareResult(\"success\")".equals(page()));
        JSONArray posts = ApiServer.get().store().getJSONArray("posts");
        JSONObject post = posts.getJSONObject(posts.length() - 1);
        assertEquals("I solved it", post.getString("text"));
        assertEquals("[\"photo1_100\",\"photo1_101\",\"" + URL.replace("/", "\\/") + "\"]", post.getJSONArray("attachments").toString());

        // The target "story" is not supported and answers "fail".
        bridge.share("story", URL, "", "1_100");
        waitFor(() -> "onShareResult(\"fail\")".equals(page()));

        // "im" succeeds by starting a chooser. Its wrapped send intent carries the URL and, on the
        // next line, the photo's image URL.
        bridge.share("im", URL, "", "1_101");
        waitFor(() -> "onShareResult(\"success\")".equals(page()));
        Intent chooser = shadowOf(game).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(URL + "\nhttps://img.example.org/p101.png", send.getStringExtra(Intent.EXTRA_TEXT));

        // An attachment that is not in owner_id form makes the wall share fail.
        bridge.share("wall", URL, "", "not_a_photo");
        waitFor(() -> "onShareResult(\"fail\")".equals(page()));
    }

    @Test
    public void moreMenuCopiesTheLinkAndAddsTheGameToTheMenu() throws Exception {
        game.findViewById(R.id.html_game_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // performIdentifierAction runs the item as if the user had chosen it from the popup.
        menu.getMenu().performIdentifierAction(R.id.html_game_copy_link, 0);
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the setUrlToCopy value, not the game URL.
        assertEquals(URL + "?ref=copy", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu.getMenu().performIdentifierAction(R.id.html_game_add_to_menu, 0);
        // The array is fetched before the request completes. The wait only passes if the server
        // appends to this same array object.
        JSONArray added = ApiServer.get().store().getJSONObject("menu_apps").getJSONArray("1");
        waitFor(() -> added.length() == 1);
        assertEquals(51, added.getInt(0));
    }
}
