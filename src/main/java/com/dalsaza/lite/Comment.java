/*
 * Builds one comment from its JSON object and a map from user id to profile JSON. The constructor
 * fills every field once, and the getters read them back. The author's name, photo and badge come
 * from the map entry for from_id, and the reply target's first name from the entry for
 * reply_to_user. getText builds a spanned text with mention links from the stored raw text on
 * every call.
 */
package com.dalsaza.lite;

import com.vk.dto.common.VerifyInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A comment as the server describes one, its author's name, photo and badge taken from the users
 * of the same answer. Archived comments (removed by the wall's owner) can be restored.
 */
public class Comment {
    public int id;
    public int uid;
    public int time;
    public String name;
    public String photo;
    public String rawText;
    public String replyToName;
    public VerifyInfo verifyInfo;
    public final List<String> attachments = new ArrayList<>();
    public int likes;
    public boolean liked;
    public boolean archived;
    public boolean reported;
    public boolean authorBlocked;

    /**
     * Throws JSONException when id, from_id or date is missing or not a number, or when a photo
     * attachment lacks url; every other key is optional.
     */
    public Comment(JSONObject json, Map<Integer, JSONObject> profiles) throws JSONException {
        id = json.getInt("id");
        uid = json.getInt("from_id");
        time = json.getInt("date");
        rawText = json.optString("text");
        // With no profile for the author, name, photo and verifyInfo stay null.
        JSONObject author = profiles.get(uid);
        if (author != null) {
            // Trimmed so that a missing last name gives "Boris" rather than "Boris ".
            name = (author.optString("first_name") + " " + author.optString("last_name")).trim();
            photo = author.optString("photo_100", null);
            verifyInfo = new VerifyInfo(author.optInt("verified") == 1, author.optInt("trending") == 1);
        }
        // A missing reply_to_user reads as 0, so replyToName is null unless the map has a key 0.
        JSONObject replyTo = profiles.get(json.optInt("reply_to_user"));
        replyToName = replyTo != null ? replyTo.optString("first_name") : null;
        JSONArray attached = json.optJSONArray("attachments");
        for (int i = 0; attached != null && i < attached.length(); i++) {
            JSONObject attachment = attached.getJSONObject(i);
            // Only photo attachments are kept, as their url; other types are dropped.
            if ("photo".equals(attachment.optString("type"))) {
                attachments.add(attachment.getString("url"));
            }
        }
        JSONObject likesJson = json.optJSONObject("likes");
        if (likesJson != null) {
            likes = likesJson.optInt("count");
            liked = likesJson.optInt("user_likes") == 1;
        }
        // deleted marks the comment archived, which CommentsAdapter shows with its own row type.
        archived = json.optBoolean("deleted");
        reported = json.optBoolean("reported");
        authorBlocked = json.optBoolean("author_blocked");
    }

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public int getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    /** The text as shown: mentions as links. */
    public CharSequence getText() {
        // Parsed again on every call, so each call returns a new spanned text.
        return LinkParser.parseLinks(rawText);
    }

    public String getRawText() {
        return rawText;
    }

    public String getReplyToName() {
        return replyToName;
    }

    public VerifyInfo getVerifyInfo() {
        return verifyInfo;
    }

    /** The URLs of the attached photos. */
    public List<String> getAttachments() {
        // Returns the live list, not a copy, so a caller's changes alter the comment itself.
        return attachments;
    }

    public int getLikesCount() {
        return likes;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isReported() {
        return reported;
    }

    public boolean isAuthorBlocked() {
        return authorBlocked;
    }
}
