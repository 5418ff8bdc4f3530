/*
 * Keeps named boolean flags in a private preferences file, opened through the app-wide context on
 * each call; that context must be set before any flag is read or written.
 */
package com.vk.stories;

import android.content.Context;
import android.content.SharedPreferences;

import com.vk.core.util.AppContextHolder;

/** The stories' flags the user has passed (a hint seen, a feature shown), kept in the settings. */
public class StoriesController {
    private static SharedPreferences flags() {
        return AppContextHolder.context.getSharedPreferences("stories_flags", Context.MODE_PRIVATE);
    }

    public static boolean isFlagSet(String name) {
        // A flag that was never set reads false.
        return flags().getBoolean(name, false);
    }

    public static void setFlag(String name, Boolean value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        flags().edit().putBoolean(name, value).apply();
    }
}
