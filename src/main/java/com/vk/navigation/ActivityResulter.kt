/*
 * A callback contract for activity results that a host activity forwards.
 */
package com.vk.navigation

import android.content.Intent

/** Hears the activity results of its host (an OnActivityResultListener). */
interface ActivityResulter {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
