/*
 * Hands an ad's link to the system as a view intent, so whichever app handles that link opens it.
 */
package com.dalsaza.lite.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vk.dto.newsfeed.entries.ShitAttachment

object AdsUtil {
    /** Opens where the ad leads, in the browser. */
    @JvmStatic
    fun openAd(context: Context, ad: ShitAttachment) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ad.link)))
    }
}
