/*
 * Groups the click listener that music screens' views share.
 */
package com.vk.music.ui.common

object MusicUI {
    /** Hears the clicks of a music screen's views, by the view's id. */
    interface MusicUiListener {
        fun onViewWithIdClicked(id: Int)
    }
}
