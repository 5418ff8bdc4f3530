/*
 * Defines a profile page row that shows a section title and its count. Binding sets the text, the
 * enabled state and a tap that runs ShowAllRunnable.
 */
package com.vk.profile.adapter.items

import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.data.ProfileCounters
import com.vk.profile.presenter.BaseProfilePresenter
import com.vk.profile.ui.a.ShowAllRunnable

/** A section's title and count on a profile page; a tap shows all of the section. */
class SectionCounterItem(val counters: ProfileCounters, val presenter: BaseProfilePresenter, val profile: ExtendedUserProfile) : BaseInfoItem() {
    /**
     * Must stay distinct from other rows' view types, such as -30 for the invited-by row.
     */
    override val viewType = -31

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<*> = object : RecyclerHolder<SectionCounterItem>(R.layout.community_text_item, parent) {
        override fun onBind(item: SectionCounterItem) {
            (itemView as TextView).text = item.counters.titleFormatter(context, item.profile) + " " + item.counters.count
            // A disabled row gets no clicks from Android, so its tap listener does nothing.
            itemView.isEnabled = item.counters.enabled
            itemView.setOnClickListener { ShowAllRunnable(item.presenter, item.counters, item.profile).run() }
        }
    }
}
