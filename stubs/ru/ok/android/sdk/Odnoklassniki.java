/* Stand-in for the OK SDK's entry point (the served 2.1.8 is a rewrite with another API): holds the app id the widgets are opened for. */
package ru.ok.android.sdk;

public class Odnoklassniki {
    private static Odnoklassniki instance;
    final String appId;

    private Odnoklassniki(String appId) {
        this.appId = appId;
    }

    /** Set up by the app that uses the SDK, before it opens a widget. */
    public static Odnoklassniki createInstance(String appId) {
        instance = new Odnoklassniki(appId);
        return instance;
    }

    /** The instance, or null before createInstance. */
    public static Odnoklassniki a() {
        return instance;
    }
}
