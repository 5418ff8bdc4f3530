/*
 * Reads the maximum video quality from the default shared preferences; the class holds only static
 * members and cannot be instantiated.
 */
package com.dalsaza.lite.cache;

import android.preference.PreferenceManager;

import com.vk.core.util.AppContextHolder;

/** The video settings the app keeps. */
public final class Videos {
    /** The setting of the highest quality the player offers (2: 240p ... 8: 2160p). */
    public static final String KEY_MAX_QUALITY = "video_max_quality";

    private Videos() {
    }

    /** The highest quality the player offers: 720p (5) unless the setting says otherwise. */
    public static int maxQuality() {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context).getInt(KEY_MAX_QUALITY, 5);
    }
}
