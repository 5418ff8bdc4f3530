package com.vk.core.utils

/** Pieces of composed texts. */
object SpannableUtils {
    /** The dot that separates parts of a line. */
    @JvmStatic
    fun separator(): CharSequence = " \u00b7 "
}
