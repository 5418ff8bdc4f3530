package com.vk.core.util

import android.content.Context
import android.util.TypedValue

object ContextExt {
    /** The colour the context's theme gives the attribute (0 where the theme has none). */
    @JvmStatic
    fun getAttrColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value.data else 0
    }
}
