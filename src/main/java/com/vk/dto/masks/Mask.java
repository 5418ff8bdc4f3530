/*
 * Parses a camera mask from JSON into immutable fields and keeps the JSON itself, which copy()
 * parses again into a new Mask. Optional parts (author, geo, disabled_reason) become null or
 * defaults when absent, and the has and is methods test for them. Two masks are equal when their
 * id and version match.
 */
package com.vk.dto.masks;

import org.json.JSONObject;

/**
 * A camera mask as the server describes one: its file (url, version), the text it shows, its
 * author, and what keeps it from use (a reason it is disabled, or a place it is unlocked at).
 */
public class Mask {
    /**
     * Kept only so copy() can parse it again; the copy shares this same JSONObject.
     */
    private final JSONObject json;
    private final String id;
    private final int version;
    private final String url;
    private final String actionText;
    private final int authorId;
    private final String authorName;
    private final String authorPhoto;
    private final boolean pinned;
    private final boolean isNew;
    private final MaskGeo geo;
    private final MaskDisableReason disableReason;

    public Mask(JSONObject json) {
        this.json = json;
        id = json.optString("id");
        version = json.optInt("version");
        url = json.optString("url");
        actionText = json.optString("action_text", null);
        JSONObject author = json.optJSONObject("author");
        // Without an author object, the id is 0 and the name and photo are null. With an author
        // object that lacks a name, the name is the empty string, so hasAuthor is still true.
        authorId = author != null ? author.optInt("id") : 0;
        authorName = author != null ? author.optString("name") : null;
        authorPhoto = author != null ? author.optString("photo", null) : null;
        pinned = json.optInt("pinned") == 1;
        isNew = json.optInt("is_new") == 1;
        // The key's presence decides; each sub-object is parsed by its own class.
        geo = json.has("geo") ? new MaskGeo(json.optJSONObject("geo")) : null;
        disableReason = json.has("disabled_reason") ? new MaskDisableReason(json.optJSONObject("disabled_reason")) : null;
    }

    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getActionText() {
        return actionText;
    }

    public boolean hasActionText() {
        // Returns false for both null and the empty string.
        return actionText != null && !actionText.isEmpty();
    }

    public boolean hasAuthor() {
        return authorName != null;
    }

    public int getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorPhoto() {
        return authorPhoto;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isNew() {
        return isNew;
    }

    /** Unlocked only at a place. */
    public boolean isGeo() {
        return geo != null;
    }

    public MaskGeo getGeo() {
        return geo;
    }

    public boolean isDisabled() {
        return disableReason != null;
    }

    public MaskDisableReason getDisableReason() {
        return disableReason;
    }

    public Mask copy() {
        return new Mask(json);
    }

    /** The same mask: the same id and version. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Mask && ((Mask) other).id.equals(id) && ((Mask) other).version == version;
    }

    @Override
    public int hashCode() {
        // Hashes by id alone, which is consistent with equals: masks "a" v1 and "a" v2 share a
        // hash but are not equal.
        return id.hashCode();
    }
}
