package com.dalsaza.lite.fragments.m;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalsaza.lite.api.VideoAlbum;

/** The broadcasts that keep the lists of video albums in step with the album editor. */
class Videos {
    /** Announces a new album. */
    static void albumCreated(Context context, VideoAlbum album) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.vkontakte.android.VIDEO_ALBUM_CREATED").putExtra("album", album));
    }

    /** Asks the owner's album lists to load anew. */
    static void reloadAlbums(Context context, int ownerId) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.vkontakte.android.RELOAD_VIDEO_ALBUMS").putExtra("target_id", ownerId));
    }

    /** The album a VIDEO_ALBUM_CREATED broadcast carries, or null. */
    static VideoAlbum getAlbum(Intent intent) {
        return intent.getParcelableExtra("album");
    }
}
