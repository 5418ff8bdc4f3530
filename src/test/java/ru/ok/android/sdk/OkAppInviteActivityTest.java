/*
 * Robolectric tests of OkAppInviteActivity, the screen that shows the invite widget in a WebView.
 * The tests drive the WebView's client directly. answer imitates the widget's redirect to
 * RETURN_URL, and onReceivedError imitates a failed load. Each test then checks the result code
 * and the extras the activity finishes with.
 */
package ru.ok.android.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OkAppInviteActivityTest {
    private OkAppInviteActivity activity;
    private WebView web;

    @Before
    public void open() {
        // The instance must exist before the activity starts; "512" is the app id the widget's URL
        // must carry.
        Odnoklassniki.createInstance("512");
        activity = Robolectric.buildActivity(OkAppInviteActivity.class).setup().get();
        web = activity.findViewById(R.id.web_view);
    }

    private void answer(String json) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Uri.encode keeps the JSON intact inside the query. A true return means the activity took
        // the redirect itself and the WebView does not load it.
        assertTrue(client.shouldOverrideUrlLoading(web, AbstractWidgetActivity.RETURN_URL + "?result=" + Uri.encode(json)));
    }

    @Test
    public void loadsTheInviteWidgetAndReturnsItsAnswer() {
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/widget/WidgetInvite", page.getPath());
        assertEquals("512", page.getQueryParameter("app"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        answer("{\"code\":\"ok\",\"selected\":[1]}");
        assertTrue(activity.isFinishing());
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(activity).getResultCode());
        assertEquals("{\"code\":\"ok\",\"selected\":[1]}", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aRefusalReturnsItsMessage() {
        answer("{\"code\":\"fail\",\"message\":\"denied\"}");
        assertEquals("denied", shadowOf(activity).getResultIntent().getStringExtra("error"));
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("result"));
    }

    @Test
    public void aFailedPageOffersRetryAndCancel() {
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server not found", shadowOf(dialog).getMessage().toString());
        String page = shadowOf(web).getLastLoadedUrl();
        // Loading a different page first makes the check below prove that retry loaded the widget
        // page again.
        web.loadUrl("about:blank");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_TIMEOUT, "", "");
        // The negative button cancels, and the activity finishes with the timeout's message as its
        // error.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("The connection timed out", shadowOf(activity).getResultIntent().getStringExtra("error"));
    }

    @Test
    public void leavingTheWidgetReturnsCanceled() {
        activity.onBackPressed();
        assertEquals("Invite canceled", shadowOf(activity).getResultIntent().getStringExtra("error"));
    }
}
