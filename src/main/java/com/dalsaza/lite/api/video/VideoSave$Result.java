/*
 * Holds the fields read once from a video.save answer.
 */
package com.dalsaza.lite.api.video;

import org.json.JSONException;
import org.json.JSONObject;

/** The answer of video.save: the URL whose fetch adds the video, and the video's title. */
public class VideoSave$Result {
    public final String uploadUrl;
    public final String title;

    public VideoSave$Result(JSONObject json) throws JSONException {
        // A missing upload_url throws JSONException; a missing title below becomes an empty
        // string.
        uploadUrl = json.getString("upload_url");
        title = json.optString("title");
    }
}
