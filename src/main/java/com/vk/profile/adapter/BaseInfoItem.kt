/*
 * Declares a profile row type by its view type and the holder it creates.
 */
package com.vk.profile.adapter

import android.view.ViewGroup
import com.dalsaza.lite.ui.holder.RecyclerHolder

/** One row of a profile page: its view type picks the holder it creates. */
abstract class BaseInfoItem {
    abstract val viewType: Int

    abstract fun createViewHolder(parent: ViewGroup): RecyclerHolder<*>
}
