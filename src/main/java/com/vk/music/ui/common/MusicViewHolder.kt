/*
 * Adds to RecyclerHolder a row index set by the adapter and a way to redraw the current item.
 */
package com.vk.music.ui.common

import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.ui.holder.RecyclerHolder

/** A row of a music list; refresh() shows its item anew, as the player now stands. */
abstract class MusicViewHolder<T>(view: View, parent: ViewGroup?) : RecyclerHolder<T>(view, parent) {
    /** The item's index in its adapter's items. */
    var itemIndex = 0

    open fun refresh() {
        // Nothing happens before an item is bound.
        item?.let { onBind(it) }
    }
}
