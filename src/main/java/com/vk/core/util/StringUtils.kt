/*
 * Picks a plural string for the count and passes the count again as its format argument, with a
 * separate text for zero.
 */
package com.vk.core.util

object StringUtils {
    /** The count in the plural form, or the zero text for 0. */
    @JvmStatic
    fun quantityString(count: Int, pluralRes: Int, zeroRes: Int): String {
        val res = AppContextHolder.context.resources
        return if (count == 0) res.getString(zeroRes) else res.getQuantityString(pluralRes, count, count)
    }
}
