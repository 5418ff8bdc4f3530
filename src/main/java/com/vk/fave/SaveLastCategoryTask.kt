/*
 * Stores the category's type id as last_category in fave_pref, or an empty string when the type or
 * its id is null.
 */
package com.vk.fave

import com.vk.core.preference.Preference
import com.vk.fave.entities.FaveCategory

internal class SaveLastCategoryTask(private val category: FaveCategory) : Runnable {
    override fun run() {
        val type: String = category.type?.id ?: ""
        Preference.putString("fave_pref", "last_category", type)
    }
}
