/* Stand-in for the OK SDK's widget activity (the served 2.1.8 is a rewrite with another API): a WebView page of the OK widget server that returns its answer through a redirect. */
package ru.ok.android.sdk;

import android.app.Activity;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractWidgetActivity extends Activity {
    static final String WIDGET_SERVER = "https://connect.ok.ru/";
    static final String RETURN_URL = "okwidget://widget";

    /** The widget's name on the server. */
    protected abstract String a();

    /** The widget's answer. */
    protected abstract void a(String data);

    /** A page that failed to load, with the text to show. */
    protected abstract void b(String message);

    /** The text returned when the user leaves the widget. */
    protected abstract int d();

    protected abstract int e();

    /** The widget page: its name, the app, the return address and the given arguments. */
    protected String a(HashMap<String, String> args) {
        Uri.Builder url = Uri.parse(WIDGET_SERVER).buildUpon().appendPath("widget").appendPath(a())
                .appendQueryParameter("return", RETURN_URL);
        Odnoklassniki odnoklassniki = Odnoklassniki.a();
        if (odnoklassniki != null) {
            url.appendQueryParameter("app", odnoklassniki.appId);
        }
        if (args != null) {
            for (Map.Entry<String, String> arg : args.entrySet()) {
                url.appendQueryParameter(arg.getKey(), arg.getValue());
            }
        }
        return url.build().toString();
    }

    @Override
    public void onBackPressed() {
        a(getString(d()));
    }
}
