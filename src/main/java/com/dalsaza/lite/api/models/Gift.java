/*
 * Parses a gift's id and three picture URLs; getImageUrl picks one by requested width, and
 * imageUrl holds the same string as thumb256.
 */
package com.dalsaza.lite.api.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A gift as the server describes one: its id and its picture in three sizes. */
public class Gift implements Serializable {
    public final int id;
    private final String thumb48;
    private final String thumb96;
    private final String thumb256;
    /** The largest picture. */
    public final String imageUrl;

    public Gift(JSONObject json) throws JSONException {
        id = json.getInt("id");
        // Each getString throws JSONException when its key is missing, so all three sizes must be
        // present.
        thumb48 = json.getString("thumb_48");
        thumb96 = json.getString("thumb_96");
        thumb256 = json.getString("thumb_256");
        imageUrl = thumb256;
    }

    /** The smallest picture at least size pixels wide, or the largest one. */
    public String getImageUrl(int size) {
        // Example: 64 is above 48 but at most 96, so thumb96; 200 gives thumb256; 0 or below gives
        // thumb48.
        return size <= 48 ? thumb48 : size <= 96 ? thumb96 : thumb256;
    }
}
