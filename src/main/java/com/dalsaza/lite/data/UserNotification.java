package com.dalsaza.lite.data;

import org.json.JSONObject;

/** A notification the server shows over a screen: a title and a text. */
public class UserNotification {
    public final String title;
    public final String text;

    public UserNotification(JSONObject json) {
        title = json.optString("title");
        text = json.optString("text");
    }
}
