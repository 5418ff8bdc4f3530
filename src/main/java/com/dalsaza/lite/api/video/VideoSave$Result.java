package com.dalsaza.lite.api.video;

import org.json.JSONException;
import org.json.JSONObject;

/** The answer of video.save: the URL (a) whose fetch adds the video, and the video's title. */
public class VideoSave$Result {
    public final String a;
    public final String title;

    public VideoSave$Result(JSONObject json) throws JSONException {
        a = json.getString("upload_url");
        title = json.optString("title");
    }
}
