/*
 * Parses a notification object once in the constructor, falling back to defaults for missing
 * fields. It then answers two questions for the feed: which view type its card needs and which
 * image fits a width. The kind is stored as an index into KINDS, and the images stay private
 * behind getImage.
 */
package com.dalsaza.lite.data;

import com.dalsaza.lite.UserProfile;
import com.vk.dto.common.Action;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A notification the server shows over a screen: a title and a text. In the feed it is a card of
 * a kind (action, join, set_photo, editable, toast) and a style, with a button leading to its link,
 * a counter, users, images and an action.
 */
public class UserNotification {
    private static final List<String> KINDS = Arrays.asList("action", "join", "set_photo", "editable", "toast");

    public final String title;
    public final String text;
    public final int id;
    /** The index of the kind in action, join, set_photo, editable, toast. */
    public final int type;
    public final int style;
    public final String buttonText;
    public final String counterText;
    public final String link;
    public final List<UserProfile> users = new ArrayList<>();
    public final Action action;
    private final List<ImageSize> images = new ArrayList<>();

    public UserNotification(JSONObject json) {
        title = json.optString("title");
        text = json.optString("text");
        id = json.optInt("id");
        // indexOf gives -1 for a missing or unknown kind, and max turns that into 0, the action
        // kind.
        type = Math.max(0, KINDS.indexOf(json.optString("kind")));
        style = json.optInt("style");
        // With a fallback of null, optString yields null rather than an empty string when the key
        // is absent.
        buttonText = json.optString("button", null);
        counterText = json.optString("counter", null);
        link = json.optString("link", null);
        JSONArray list = json.optJSONArray("users");
        // A missing array leaves the list empty.
        for (int i = 0; list != null && i < list.length(); i++) {
            users.add(new UserProfile(list.optJSONObject(i)));
        }
        list = json.optJSONArray("images");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject image = list.optJSONObject(i);
            images.add(new ImageSize(image.optString("url"), image.optInt("width"), image.optInt("height")));
        }
        action = Action.parse(json.optJSONObject("action"));
    }

    /** The list's view type of the card: its kind within its style. */
    public int getViewType() {
        // Each style gets a block of five numbers: style 2 with kind editable (3) gives 2 * 5 + 3
        // = 13, so no two pairs with non-negative styles collide.
        return style * KINDS.size() + type;
    }

    /** The smallest image at least that wide, else the widest; null without images. */
    public ImageSize getImage(int width) {
        ImageSize best = null;
        for (ImageSize image : images) {
            // For widths 100, 300 and 600 with a target of 250: 100 comes first, 300 beats it as
            // wider while still under the target, and 600 loses to the smaller fit, so 300 wins.
            // On a tie the earlier image is kept.
            if (best == null || (best.width < width ? image.width > best.width : image.width >= width && image.width < best.width)) {
                best = image;
            }
        }
        return best;
    }

    public static class ImageSize {
        private final String url;
        private final int width;
        private final int height;

        ImageSize(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
