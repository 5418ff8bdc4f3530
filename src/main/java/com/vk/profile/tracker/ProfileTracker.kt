package com.vk.profile.tracker

import android.util.Log

/** Logs what is opened from an owner's page. */
object ProfileTracker {
    /** A screen of a community's content was opened (owner ids of communities are negative). */
    @JvmStatic
    fun b(ownerId: Int, ref: String) {
        if (ownerId < 0) {
            Log.d("ProfileTracker", "$ref ${-ownerId}")
        }
    }
}
