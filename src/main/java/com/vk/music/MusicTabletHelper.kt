/*
 * Centres a RecyclerView's rows by giving it equal left and right padding, set at creation and
 * again on each call to update.
 */
package com.vk.music

import android.support.v7.widget.RecyclerView
import com.vk.core.util.Screen

/** Keeps a list's rows no wider than 720 dp on wide screens, centred by padding at its sides. */
class MusicTabletHelper(private val list: RecyclerView) {
    init {
        // Lets rows draw inside the padding, so content is not cut off at the padded edges while
        // it scrolls.
        list.clipToPadding = false
        update()
    }

    /** Sets the padding for the screen's current width. */
    fun update() {
        // Each side gets half the width left over beyond 720 dp. If the screen is 1920 px and
        // Screen.dp(720) is 1440 px, side is 240. On a narrower screen the value would go
        // negative, and max turns it into 0.
        val side = Math.max(0, (list.resources.displayMetrics.widthPixels - Screen.dp(720)) / 2)
        list.setPadding(side, list.paddingTop, side, list.paddingBottom)
    }
}
