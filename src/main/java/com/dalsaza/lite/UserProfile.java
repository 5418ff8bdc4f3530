/*
 * Parses a user from the server's JSON and carries it between Android components as a Parcelable.
 * The JSON constructor derives fullName, picks the photo size by screen density and combines the
 * online code. The parcel writer and the CREATOR reader handle their fields in one fixed order.
 * male is not written to the parcel; the reader rebuilds it from sex.
 */
package com.dalsaza.lite;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** A user as the server describes one. */
public class UserProfile implements Parcelable {
    public int uid;
    public String firstName;
    public String lastName;
    public String fullName;
    public String photo;
    /** 0 offline, 1 online on the web, 2 on a phone. */
    public int online;
    public String domain;
    public boolean female;
    public String phone;
    public boolean verified;
    public String status;
    /** 1 female, 2 male, 0 not said. */
    public int sex;
    public boolean male;
    public boolean isVerified;
    /** 0 none, 1 request sent, 2 request received, 3 friends. */
    public int friendStatus;
    /** On the current user's blacklist. */
    public boolean blacklisted;
    /** The place among the current user's friends. */
    public int position;
    /** The server's statistics code of a recommended user. */
    public String trackCode;

    /**
     * An empty profile, for the parcel reader and for callers that fill the fields themselves.
     */
    public UserProfile() {
    }

    public UserProfile(JSONObject json) {
        uid = json.optInt("id");
        firstName = json.optString("first_name");
        lastName = json.optString("last_name");
        // Trimmed so that a missing last name leaves no trailing space.
        fullName = (firstName + " " + lastName).trim();
        // Densities above 1.5, such as 2.0 or 3.0, ask for photo_200, others for photo_100; the
        // density is the system's, not a context's.
        String size = Resources.getSystem().getDisplayMetrics().density > 1.5f ? "photo_200" : "photo_100";
        // Falls back to photo_50 when the chosen size is absent, and to null when both are absent.
        photo = json.optString(size, json.optString("photo_50", null));
        // online 1 with online_mobile 1 gives 2, and online 1 alone gives 1. Any other online
        // value gives 0, whatever online_mobile says.
        online = json.optInt("online") == 1 ? 1 + json.optInt("online_mobile") : 0;
        domain = json.optString("domain", null);
        phone = json.optString("mobile_phone", null);
        verified = json.optInt("verified") == 1;
        status = json.optString("status", null);
        sex = json.optInt("sex");
        // male and female both stay false for sex 0 or for any value other than 1 and 2.
        male = sex == 2;
        isVerified = json.optInt("verified") == 1;
        female = sex == 1;
        // A missing key reads as 0.
        friendStatus = json.optInt("friend_status");
        blacklisted = json.optInt("blacklisted_by_me") == 1;
        trackCode = json.optString("track_code", null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match createFromParcel field for field; one change on either side
        // shifts every later field.
        dest.writeInt(uid);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(fullName);
        dest.writeString(photo);
        dest.writeInt(online);
        dest.writeString(domain);
        dest.writeInt(female ? 1 : 0);
        dest.writeString(phone);
        dest.writeInt(verified ? 1 : 0);
        dest.writeString(status);
        dest.writeInt(sex);
        dest.writeInt(friendStatus);
        dest.writeInt(blacklisted ? 1 : 0);
        dest.writeInt(position);
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            UserProfile profile = new UserProfile();
            profile.uid = source.readInt();
            profile.firstName = source.readString();
            profile.lastName = source.readString();
            profile.fullName = source.readString();
            profile.photo = source.readString();
            profile.online = source.readInt();
            profile.domain = source.readString();
            // Booleans travel as the ints 1 and 0.
            profile.female = source.readInt() == 1;
            profile.phone = source.readString();
            profile.verified = source.readInt() == 1;
            profile.status = source.readString();
            profile.sex = source.readInt();
            // Rebuilt from sex because male is not in the parcel.
            profile.male = profile.sex == 2;
            profile.friendStatus = source.readInt();
            profile.blacklisted = source.readInt() == 1;
            profile.position = source.readInt();
            return profile;
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    /** The full name, which lists sort and search by. */
    @Override
    public String toString() {
        // Null for a profile built empty whose fullName was never set.
        return fullName;
    }
}
