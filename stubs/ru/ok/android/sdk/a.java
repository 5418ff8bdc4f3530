/* Stand-in for the OK SDK's widget page client: hands the widget's answer or a load error to the activity. */
package ru.ok.android.sdk;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class a extends WebViewClient {
    private final AbstractWidgetActivity activity;

    a(AbstractWidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(AbstractWidgetActivity.RETURN_URL)) {
            activity.a(Uri.parse(url).getQueryParameter("result"));
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        int message;
        switch (errorCode) {
            case ERROR_CONNECT: message = R.string.error_connect; break;
            case ERROR_FAILED_SSL_HANDSHAKE: message = R.string.error_failed_ssl_handshake; break;
            case ERROR_HOST_LOOKUP: message = R.string.error_host_lookup; break;
            case ERROR_TIMEOUT: message = R.string.error_timeout; break;
            default: message = R.string.error_unknown;
        }
        activity.b(activity.getString(message));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
        int message;
        switch (error.getPrimaryError()) {
            case SslError.SSL_DATE_INVALID: message = R.string.error_ssl_date_invalid; break;
            case SslError.SSL_EXPIRED: message = R.string.error_ssl_expired; break;
            case SslError.SSL_IDMISMATCH: message = R.string.error_ssl_id_mismatch; break;
            case SslError.SSL_NOTYETVALID: message = R.string.error_ssl_not_yet_valid; break;
            case SslError.SSL_UNTRUSTED: message = R.string.error_ssl_untrusted; break;
            default: message = R.string.error_unknown;
        }
        activity.b(activity.getString(message));
    }
}
