/*
 * Parses a video album from server JSON and carries it as a Parcelable. The writer and the reader
 * handle id, title, ownerId and privacy in the same order.
 */
package com.dalsaza.lite.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** A video album: its id (0 until the server has it), title, owner and privacy ("all", "friends", "only_me"). */
public class VideoAlbum implements Parcelable {
    public int id;
    public String title;
    public int ownerId;
    public String privacy;

    /**
     * Leaves id at 0 and privacy null, whereas JSON parsing defaults privacy to "all".
     */
    public VideoAlbum() {
    }

    public VideoAlbum(JSONObject json) {
        // A missing id or owner_id reads as 0, and a missing title as an empty string.
        id = json.optInt("id");
        title = json.optString("title");
        ownerId = json.optInt("owner_id");
        privacy = json.optString("privacy", "all");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(ownerId);
        dest.writeString(privacy);
    }

    public static final Creator<VideoAlbum> CREATOR = new Creator<VideoAlbum>() {
        @Override
        public VideoAlbum createFromParcel(Parcel source) {
            // Reads in writeToParcel's order; a mismatch would shift every later field.
            VideoAlbum album = new VideoAlbum();
            album.id = source.readInt();
            album.title = source.readString();
            album.ownerId = source.readInt();
            album.privacy = source.readString();
            return album;
        }

        @Override
        public VideoAlbum[] newArray(int size) {
            return new VideoAlbum[size];
        }
    };
}
