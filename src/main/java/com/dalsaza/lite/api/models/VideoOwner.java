/*
 * Wraps a VideoFile parsed from JSON with live-stream data and an owner that is attached later.
 * The constructor copies the ids out of the VideoFile and builds the key from them; user and group
 * stay null until a caller sets one, and getName and getPhoto read whichever is set, user first.
 */
package com.dalsaza.lite.api.models;

import com.dalsaza.lite.UserProfile;
import com.vk.dto.common.VideoFile;

import org.json.JSONObject;

/** A live video with its owner, a user or (negative id) a group, and the address of its stream. */
public class VideoOwner {
    /** makeKey(ownerId, videoId): the video's key in lists and caches. */
    public final String id;
    public final int ownerId;
    public final int videoId;
    public final VideoFile video;
    public UserProfile user;
    public Group group;
    public final String url;
    public final int likes;
    /** Off air. */
    public final boolean ended;

    /** The video as the server describes one; views, description and stream come along. */
    public VideoOwner(JSONObject json) {
        video = new VideoFile(json);
        // views and summary are written onto the VideoFile after its own constructor has run, from
        // this same JSON.
        video.views = json.optInt("views");
        video.summary = json.optString("description", null);
        ownerId = video.ownerId;
        videoId = video.videoId;
        id = makeKey(ownerId, videoId);
        // A missing live key counts as 1, so only an explicit 0 marks the video ended.
        ended = json.optInt("live", 1) == 0;
        JSONObject likesJson = json.optJSONObject("likes");
        likes = likesJson != null ? likesJson.optInt("count") : 0;
        JSONObject files = json.optJSONObject("files");
        // url is null when files or its hls entry is missing.
        url = files != null ? files.optString("hls", null) : null;
    }

    public static String makeKey(int ownerId, int videoId) {
        // Example: owner -5 and video 42 give "-5_42".
        return ownerId + "_" + videoId;
    }

    /** The owner's name and photo, from the user or the group. */
    public String getName() {
        return user != null ? user.fullName : group != null ? group.name : "";
    }

    public String getPhoto() {
        return user != null ? user.photo : group != null ? group.photo : null;
    }
}
