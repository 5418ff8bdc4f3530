package com.dalsaza.lite.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** A video album: its id (0 until the server has it), title (b), owner (d) and privacy (h: "all", "friends", "only_me"). */
public class VideoAlbum implements Parcelable {
    public int id;
    public String b;
    public int d;
    public String h;

    public VideoAlbum() {
    }

    public VideoAlbum(JSONObject json) {
        id = json.optInt("id");
        b = json.optString("title");
        d = json.optInt("owner_id");
        h = json.optString("privacy", "all");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(b);
        dest.writeInt(d);
        dest.writeString(h);
    }

    public static final Creator<VideoAlbum> CREATOR = new Creator<VideoAlbum>() {
        @Override
        public VideoAlbum createFromParcel(Parcel source) {
            VideoAlbum album = new VideoAlbum();
            album.id = source.readInt();
            album.b = source.readString();
            album.d = source.readInt();
            album.h = source.readString();
            return album;
        }

        @Override
        public VideoAlbum[] newArray(int size) {
            return new VideoAlbum[size];
        }
    };
}
