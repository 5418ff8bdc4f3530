/*
 * Builds a community page model from one JSON object. It fills the inherited userProfile with the
 * community's name and photo and keeps the rest in its own fields. Missing parts leave lists empty
 * and objects null, except that a missing photo_200 falls back to photo_100. The favorite state
 * starts from is_favorite and changes only through setFaved.
 */
package com.dalsaza.lite.api;

import com.dalsaza.lite.UserProfile;
import com.vk.dto.common.Favable;
import com.vk.dto.profile.Address;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A community as its page shows it (groups.getById): photo, counters, main address, app button,
 * contacts, links, cover images and who invited the current user (inviterType 1: a user who runs
 * the community inviterGroupId, so either can be shown).
 */
public class ExtendedCommunityProfile extends ExtendedUserProfile implements Favable {
    public String bigPhoto;
    /**
     * Holds every key of the counters object, each value read as an int.
     */
    public final HashMap<String, Integer> counters = new HashMap<>();
    public Address address;
    public int appId;
    public String appTitle;
    public String appIcon;
    public final List<JSONObject> contacts = new ArrayList<>();
    public final List<JSONObject> links = new ArrayList<>();
    public final List<String> coverImages = new ArrayList<>();
    public UserProfile inviter;
    public int inviterType;
    public int inviterGroupId;
    private boolean faved;

    public ExtendedCommunityProfile(JSONObject json) {
        // A community with id 22 becomes uid -22.
        userProfile.uid = -json.optInt("id");
        userProfile.fullName = json.optString("name");
        userProfile.photo = json.optString("photo_100", null);
        bigPhoto = json.optString("photo_200", userProfile.photo);
        JSONObject counts = json.optJSONObject("counters");
        JSONArray names = counts != null ? counts.names() : null;
        for (int i = 0; names != null && i < names.length(); i++) {
            // Values that are not numbers are stored as 0 by optInt.
            counters.put(names.optString(i), counts.optInt(names.optString(i)));
        }
        // has is also true for a JSON null value, in which case optJSONObject hands Address a
        // null.
        if (json.has("main_address")) {
            address = new Address(json.optJSONObject("main_address"));
        }
        JSONObject app = json.optJSONObject("app_button");
        if (app != null) {
            appId = app.optInt("app_id");
            appTitle = app.optString("title");
            appIcon = app.optString("icon", null);
        }
        add(json.optJSONArray("contacts"), contacts);
        add(json.optJSONArray("links"), links);
        JSONArray cover = json.optJSONArray("cover");
        for (int i = 0; cover != null && i < cover.length(); i++) {
            // Items that are not strings are added in their string form by optString.
            coverImages.add(cover.optString(i));
        }
        JSONObject invitedBy = json.optJSONObject("invited_by");
        if (invitedBy != null) {
            // The invited_by object itself is parsed as a user, so the inviter's id, names and
            // photos come from it.
            inviter = new UserProfile(invitedBy);
            inviterType = invitedBy.optInt("type");
            inviterGroupId = invitedBy.optInt("group_id");
        }
        faved = json.optInt("is_favorite") == 1;
    }

    /**
     * Items that are not objects are added as null.
     */
    private static void add(JSONArray from, List<JSONObject> to) {
        for (int i = 0; from != null && i < from.length(); i++) {
            to.add(from.optJSONObject(i));
        }
    }

    /** The "addresses" counter, 0 without one. */
    public int getAddressesCount() {
        Integer count = counters.get("addresses");
        // Without the null check, unboxing a missing counter would throw NullPointerException.
        return count != null ? count : 0;
    }

    @Override
    public boolean isFaved() {
        return faved;
    }

    @Override
    public void setFaved(boolean faved) {
        this.faved = faved;
    }

    public String getPhoto() {
        // Returns photo_100; bigPhoto holds the larger photo.
        return userProfile.photo;
    }
}
