/*
 * Parses why a mask is disabled. title and url are null when absent, which hasTitle and hasUrl
 * report; message is an empty string when absent, so it is never null.
 */
package com.vk.dto.masks;

import org.json.JSONObject;

/** Why a mask can't be used: a title, a message and a page that says more. */
public class MaskDisableReason {
    private final String title;
    private final String message;
    private final String url;

    public MaskDisableReason(JSONObject json) {
        title = json.optString("title", null);
        message = json.optString("message");
        url = json.optString("url", null);
    }

    public boolean hasTitle() {
        return title != null;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean hasUrl() {
        return url != null;
    }

    public String getUrl() {
        return url;
    }
}
