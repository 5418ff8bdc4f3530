/*
 * Hosts an HTML game in a WebView and links its script to native dialogs and API requests.
 * onCreate applies the "orientation" and "fullscreen" arguments to the activity, and onCreateView
 * loads "key_url" with JavaScript and the bridge turned on. Every answer goes back to the page
 * through callPage, which does nothing while webView is still null, that is before onCreateView. A
 * share ends in PhotosCallback, ShareCallback or shareToMessages, depending on where the request
 * stops.
 */
package com.dalsaza.lite.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.ResultlessCallback;
import com.dalsaza.lite.api.apps.AppsAddToMenu;
import com.dalsaza.lite.api.photos.PhotosGetById;
import com.dalsaza.lite.api.wall.WallPost;
import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.common.view.tips.ConfirmationBottomSheetDialog;
import com.vk.core.fragments.FragmentImpl;
import com.vk.dto.photo.Photo;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A game's web page. Its script asks the app through the "Game" bridge for a dialog, a confirmation
 * or a share, and hears the answers through its functions onDialogResult, onConfirmResult and
 * onShareResult. The more button copies the game's link or adds the game to the side menu.
 */
public class HtmlGameFragment extends FragmentImpl {
    /**
     * Set in onCreateView. The bridge posts its work onto this view and callPage evaluates script
     * on it, so both need the view to exist.
     */
    private WebView webView;

    /** What the page's script calls. The calls come on the WebView's thread; each moves to the main one. */
    static class Bridge {
        private final HtmlGameFragment fragment;

        Bridge(HtmlGameFragment fragment) {
            this.fragment = fragment;
        }

        /** A dialog with the text; the page hears "ok" or "cancel". */
        @JavascriptInterface
        public void showDialog(String title, String text) {
            fragment.webView.post(() -> fragment.showDialog(title, text));
        }

        /** Asks the user to confirm the text; the page hears "confirm" only when they do. */
        @JavascriptInterface
        public void confirm(String text) {
            // getActivity() is read when the posted task runs, not when the script makes the call.
            fragment.webView.post(() -> new ConfirmationBottomSheetDialog(fragment.getActivity(), text, new HtmlGameFragment$ConfirmCallback(fragment)).show());
        }

        /** Shares the link with the photos ("{owner}_{id},...") to "wall" or "im"; the page hears "success" or "fail". */
        @JavascriptInterface
        public void share(String target, String url, String text, String photos) {
            // PhotosGetById resolves the photo ids first. The photos then reach PhotosCallback,
            // which chooses the wall path or the messages path.
            fragment.webView.post(() -> new PhotosGetById(photos).setCallback(new HtmlGameFragment$PhotosCallback(fragment, target, url, text)).exec());
        }
    }

    /** Reports the outcome of a wall post to the page. */
    static class ShareCallback implements ApiCallback<Integer> {
        private final HtmlGameFragment fragment;

        ShareCallback(HtmlGameFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(Integer postId) {
            // The post id is not passed on; the page only learns "success".
            sendShareResult(fragment, "success");
        }

        @Override
        public void onError(VKApiExecutionException ex) {
            sendShareResult(fragment, "fail");
        }
    }

    /**
     * Confirms in a toast that the game was added to the side menu. Errors go to the handling it
     * inherits from ResultlessCallback.
     */
    static class AddToMenuCallback extends ResultlessCallback {
        AddToMenuCallback(HtmlGameFragment fragment) {
            super(fragment);
        }

        @Override
        public void onSuccess() {
            // The request may finish after the fragment has left its activity, and a toast needs a
            // context.
            if (fragment.getActivity() != null)
                Toast.makeText(fragment.getActivity(), R.string.html_game_added_to_menu, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // Uses -1 when the argument is missing, which Android reads as the unspecified
        // orientation. The fullscreen flag goes on the whole window, and this class never clears
        // it.
        activity.setRequestedOrientation(getArguments().getInt("orientation", -1));
        if (getArguments().getBoolean("fullscreen"))
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.html_game, container, false);
        ((TextView) view.findViewById(R.id.html_game_title)).setText(getArguments().getString("screen_title"));
        ImageView more = view.findViewById(R.id.html_game_more);
        more.setOnClickListener(this::showMenu);
        more.getViewTreeObserver().addOnPreDrawListener(new HtmlGameFragment$MenuHint(this, more));
        webView = view.findViewById(R.id.html_game_web);
        // JavaScript must be on, both for the page to reach the "Game" bridge and for the
        // evaluateJavascript calls to run.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // Registered before loadUrl, because an interface added later only shows up after the next
        // page load.
        webView.addJavascriptInterface(new Bridge(this), "Game");
        webView.loadUrl(getArguments().getString("key_url"));
        return view;
    }

    private void showMenu(View anchor) {
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        menu.getMenu().add(0, R.id.html_game_copy_link, 0, R.string.html_game_copy_link);
        menu.getMenu().add(0, R.id.html_game_add_to_menu, 0, R.string.html_game_add_to_menu);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.html_game_copy_link) {
                // Copies "url_to_copy" when it is given, and the game's own "key_url" otherwise.
                String url = getArguments().getString("url_to_copy", getArguments().getString("key_url"));
                ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, url));
                Toast.makeText(getActivity(), R.string.html_game_link_copied, Toast.LENGTH_SHORT).show();
            } else {
                // Uses "app_id", which is 0 when the argument is absent.
                new AppsAddToMenu(getArguments().getInt("app_id")).setCallback(new AddToMenuCallback(this)).exec();
            }
            // Returning true marks the click as handled for either item.
            return true;
        });
        menu.show();
    }

    private void showDialog(String title, String text) {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.html_game_dialog, null);
        ((TextView) content.findViewById(R.id.html_game_dialog_text)).setText(text);
        // Back presses and outside taps can't close it, which leaves the layout's two buttons as
        // the way out.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(title).setView(content).setCancelable(false).create();
        content.findViewById(R.id.html_game_dialog_ok).setOnClickListener(v -> {
            // The dialog is dismissed before the result is sent to the page.
            dialog.dismiss();
            sendDialogResult(this, "ok");
        });
        // The cancel listener is given the dialog too.
        content.findViewById(R.id.html_game_dialog_cancel).setOnClickListener(new HtmlGameFragment$DialogCancel(this, dialog));
        dialog.show();
    }

    /** Calls the page's function with the value. */
    private void callPage(String function, String value) {
        if (webView != null)
            webView.evaluateJavascript(function + "(" + JSONObject.quote(value) + ")", null);
    }

    static void sendDialogResult(HtmlGameFragment fragment, String result) {
        fragment.callPage("onDialogResult", result);
    }

    static void handleConfirm(HtmlGameFragment fragment) {
        fragment.callPage("onConfirmResult", "confirm");
    }

    static void sendShareResult(HtmlGameFragment fragment, String result) {
        fragment.callPage("onShareResult", result);
    }

    /** Posts the text with the photos and the link on the user's wall. */
    static void shareToWall(HtmlGameFragment fragment, String url, ArrayList<Photo> photos, String text) {
        StringBuilder attachments = new StringBuilder();
        // Each photo's attachment is followed by a comma and the link comes last. Two photos give
        // "a1,a2,url", where a1 and a2 are their toAttachment strings. An empty list gives just
        // the url.
        for (Photo photo : photos)
            attachments.append(photo.toAttachment()).append(',');
        attachments.append(url);
        // ShareCallback reports the post's outcome to the page.
        new WallPost(text, attachments.toString()).setCallback(new ShareCallback(fragment)).exec();
    }

    /** Hands the link and the photo to a messenger the user picks. */
    static void shareToMessages(HtmlGameFragment fragment, String url, Photo photo) {
        // The messenger gets plain text only: the link, a newline, then the photo's url.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url + "\n" + photo.url);
        fragment.startActivity(Intent.createChooser(send, fragment.getString(R.string.html_game_share_messages)));
        // Sent as soon as the chooser starts, before the user picks an app or sends anything.
        sendShareResult(fragment, "success");
    }
}
