/*
 * Builds badges as GradientDrawables rather than image resources. getVerifiedIcon makes a filled
 * circle whose colour eliteVerified picks, and getVerifyIcon adds a ring to it for the white
 * theme.
 */
package com.vk.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.vk.core.util.Screen
import com.vk.dto.common.VerifyInfo

/** The badges of verified pages. */
object VerifyInfoHelper {
    /** A round badge: gold for an elite verified page, blue for a verified one. */
    fun getVerifiedIcon(verified: Boolean, eliteVerified: Boolean, context: Context): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(if (eliteVerified) 0xFFF5A623.toInt() else 0xFF5181B8.toInt())
        // The intrinsic size is 12 dp each way, which is 36 px at density 3, and is used where no
        // bounds are given.
        setSize(Screen.dp(12f), Screen.dp(12f))
    }

    /** The colours a badge can stand on. */
    enum class ColorTheme { normal, white }

    /** The badge of the page's verification; on a white theme it has a white ring. */
    fun getVerifyIcon(info: VerifyInfo, context: Context, theme: ColorTheme): Drawable = (getVerifiedIcon(info.isVerified(), info.isEliteVerified(), context) as GradientDrawable).apply {
        // The cast holds because getVerifiedIcon builds a new GradientDrawable on each call, so
        // this ring marks no other badge.
        if (theme == ColorTheme.white) setStroke(Screen.dp(1f), 0xFFFFFFFF.toInt())
    }
}
