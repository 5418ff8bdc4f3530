/*
 * Lets an endless adapter wrap around. A real position is read as the adapter position modulo the
 * real count, and is written into the middle repetition. swipeNext moves by raw adapter position,
 * so it never jumps back to the middle.
 */
package com.vk.profile.ui.cover

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import com.dalsaza.lite.ui.pager.InfinitePagerAdapter

/**
 * The view pager inside a cover pager: it hands every touch to the owner's onTouch too, and counts
 * items by the real pages of its endless adapter (getCurrentItem) as well as by adapter position
 * (getAdapterCurrentItem); an item set by the first lands in the middle of the second.
 */
class CoverPager(private val owner: CoverViewPager, context: Context, pageContext: Context) : ViewPager(context) {
    /**
     * Zero unless the adapter is an InfinitePagerAdapter, which turns off the remapping below.
     */
    private val realCount get() = (adapter as? InfinitePagerAdapter)?.realCount() ?: 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The owner sees each event before the pager handles it, whatever the pager then returns.
        owner.onTouch(this, ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun getCurrentItem(): Int {
        val count = realCount
        // With 3 real pages, adapter position 3*(TIMES/2)+1 reads back as 1.
        return if (count > 0) super.getCurrentItem() % count else super.getCurrentItem()
    }

    fun getAdapterCurrentItem() = super.getCurrentItem()

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        val count = realCount
        // With 3 real pages, item 1 goes to 3*(TIMES/2)+1, in the middle repetition; a count of 0
        // or 1 passes the item through unchanged.
        super.setCurrentItem(if (count > 1) count * (InfinitePagerAdapter.TIMES / 2) + item else item, smoothScroll)
    }

    /** Swipes on to the next page. */
    fun swipeNext() = super.setCurrentItem(getAdapterCurrentItem() + 1, true)
}
