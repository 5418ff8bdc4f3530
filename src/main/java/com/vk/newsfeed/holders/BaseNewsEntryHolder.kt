package com.vk.newsfeed.holders

import android.view.ViewGroup
import com.dalsaza.lite.ui.holder.RecyclerHolder

/** A feed row of an entry, made from its layout. */
abstract class BaseNewsEntryHolder<T>(layout: Int, parent: ViewGroup) : RecyclerHolder<T>(layout, parent)
