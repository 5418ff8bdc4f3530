/*
 * Parses a document from server JSON and passes it between components as a Parcelable. The JSON
 * constructor, the parcel constructor and writeToParcel handle the same five fields in one order.
 */
package com.dalsaza.lite.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** A document a user keeps: its owner, title, file extension and size in bytes. */
public class Document implements Parcelable {
    public int id;
    public int ownerId;
    public String title;
    public String ext;
    public int size;

    /**
     * For callers that fill the fields themselves.
     */
    public Document() {
    }

    /**
     * A missing or non-numeric id, owner_id or size, or a missing title, throws JSONException; ext
     * defaults to an empty string.
     */
    public Document(JSONObject json) throws JSONException {
        id = json.getInt("id");
        ownerId = json.getInt("owner_id");
        title = json.getString("title");
        ext = json.optString("ext");
        size = json.getInt("size");
    }

    /**
     * Reads in the exact order writeToParcel writes, so changing one means changing the other.
     */
    private Document(Parcel in) {
        id = in.readInt();
        ownerId = in.readInt();
        title = in.readString();
        ext = in.readString();
        size = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(ownerId);
        dest.writeString(title);
        dest.writeString(ext);
        dest.writeInt(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };
}
