/*
 * Shows an invite page in a WebView and returns the page's answer to the calling activity.
 * onCreate sets the layout from e(), f() turns on JavaScript and attaches a client, then g() loads
 * the URL from the base-class a(HashMap). b() offers retry, which reruns g(), or cancel, which
 * passes the message to a(String); a(String) packs the answer into an Intent and finishes.
 */
package ru.ok.android.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OkAppInviteActivity extends AbstractWidgetActivity {

    private void f() {
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new a(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    private void g() {
        String url = a((HashMap) null);
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(url);
    }

    @Override
    protected String a() {
        return "WidgetInvite";
    }

    // Returns the widget's JSON answer as "result", or its message as "error".
    @Override
    protected void a(String data) {
        final Odnoklassniki odnoklassniki = Odnoklassniki.a();
        Intent data2 = new Intent();
        if (odnoklassniki != null) {
            try {
                JSONObject jSONObject = new JSONObject(data);
                // A missing "code" reads as empty and falls to the else branch, where getString
                // throws if "message" is also absent.
                if ("ok".equalsIgnoreCase(jSONObject.optString("code"))) {
                    data2.putExtra("result", jSONObject.toString());
                } else {
                    data2.putExtra("error", jSONObject.getString("message"));
                }
            } catch (JSONException e) {
                // Unparsable JSON or a missing message lands here, and the raw string itself
                // becomes the error.
                data2.putExtra("error", data);
            }
        }
        // -1 is RESULT_OK for success and failure alike, so the caller tells them apart by which
        // extra is set.
        setResult(-1, data2);
        finish();
    }

    @Override
    protected void b(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                g();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A plain-text message fails JSON parsing in a(String) and comes back as the
                // "error" extra.
                a(message);
            }
        });
        builder.show();
    }

    @Override
    protected int d() {
        return R.string.invite_canceled;
    }

    @Override
    protected int e() {
        return R.layout.ok_app_invite_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(e());
        // Runs before g() so JavaScript and the client are in place when the page loads.
        f();
        g();
    }
}
