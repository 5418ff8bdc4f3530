/*
 * Reads the cover model that belongs to the pager on every call, so the count and pages follow
 * whichever model is bound; without a model the pager has no pages.
 */
package com.vk.profile.ui.cover

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.vk.profile.data.cover.model.CommunityCoverModel

/** A page for each image of the pager's cover model. */
class CoverPagerAdapter(private val pager: CoverViewPager) : PagerAdapter() {
    private fun model() = CommunityCoverModel.of(pager)

    override fun getCount() = model()?.items()?.size ?: 0

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = CoverViewItem(container.context)
        // Each page is a fresh CoverViewItem filled by the model item at its position.
        model()?.items()?.get(position)?.updateView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    /**
     * Identity is enough because instantiateItem returns the very view it added.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj
}
