/*
 * Handles a tap on the fresh news button: it hides the button first, then scrolls the section's
 * list to its top.
 */
package com.vk.newsfeed

import android.view.View

/** A tap on the fresh-news button: up to the fresh rows at the top. */
class FreshNewsClickListener(private val fragment: NewsfeedSectionFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.hideFreshNewsButton()
        fragment.scrollToTop()
    }
}
