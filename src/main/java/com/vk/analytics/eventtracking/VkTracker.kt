package com.vk.analytics.eventtracking

import com.dalsaza.lite.utils.L

object VkTracker {
    /** A caught exception worth knowing of. */
    @JvmStatic
    fun logException(e: Throwable) = L.error(e)
}
