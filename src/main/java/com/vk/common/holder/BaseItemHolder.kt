/*
 * A base list-row holder that adds a shortcut to its view's context.
 */
package com.vk.common.holder

import android.content.Context
import android.view.View
import com.dalsaza.lite.ui.holder.RecyclerHolder

/** A list row on its view. */
abstract class BaseItemHolder<T>(view: View) : RecyclerHolder<T>(view) {
    val itemContext: Context
        get() = itemView.context
}
