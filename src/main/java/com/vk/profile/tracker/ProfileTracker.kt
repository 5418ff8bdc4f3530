/*
 * Builds one-off events for app clicks and for the answer to the location permission, and logs
 * when community content is opened.
 */
package com.vk.profile.tracker

import android.util.Log

/** Analytics of profile pages. */
object ProfileTracker {
    @JvmStatic
    fun trackAppClick(ownerId: Int, appId: Int) = CommunityScreenEvent(ownerId).setAction("app_click").setValue(appId.toString()).send()

    @JvmStatic
    fun trackLocationPermission(granted: Boolean) = CommunityScreenEvent(0).setAction("location_permission").setValue(granted.toString()).send()

    /** A screen of a community's content was opened (owner ids of communities are negative). */
    @JvmStatic
    fun trackOpen(ownerId: Int, ref: String) {
        // User owners log nothing; owner -42 with ref wall logs "wall 42".
        if (ownerId < 0) {
            Log.d("ProfileTracker", "$ref ${-ownerId}")
        }
    }
}
