/*
 * Defines a community page row that shows who invited the user. Its holder fills the text and sets
 * a click listener each time it is bound.
 */
package com.vk.profile.adapter.items

import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.presenter.BaseProfilePresenter

/** "Invited by" row of a community page; a tap opens who invited the user. */
class InvitedByItem(val profile: ExtendedCommunityProfile, val presenter: BaseProfilePresenter) : BaseInfoItem() {
    /**
     * Must stay distinct from other rows' view types, because ProfileAdapter makes holders by view
     * type.
     */
    override val viewType = -30

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<*> = object : RecyclerHolder<InvitedByItem>(R.layout.community_text_item, parent) {
        override fun onBind(item: InvitedByItem) {
            (itemView as TextView).text = getString(R.string.community_invited_by, item.profile.inviter.fullName)
            // Set again on every bind, because holders are reused for other items.
            itemView.setOnClickListener(OwnerMenuListener(item.profile, item))
        }
    }
}
