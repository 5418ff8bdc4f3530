package com.vk.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.vk.core.util.Screen

/** The badges of verified pages. */
object VerifyInfoHelper {
    /** A round badge: gold for an elite verified page, blue for a verified one. */
    fun getVerifiedIcon(verified: Boolean, eliteVerified: Boolean, context: Context): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(if (eliteVerified) 0xFFF5A623.toInt() else 0xFF5181B8.toInt())
        setSize(Screen.dp(12f), Screen.dp(12f))
    }
}
