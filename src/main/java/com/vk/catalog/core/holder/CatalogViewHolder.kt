package com.vk.catalog.core.holder

import android.view.View
import com.dalsaza.lite.ui.holder.RecyclerHolder

/** A row of the catalog, showing one block. */
abstract class CatalogViewHolder<T>(view: View) : RecyclerHolder<T>(view)
