/*
 * Handles clicks on the inviter entry of a community profile by opening the inviter through the
 * item's presenter.
 */
package com.vk.profile.adapter.items

import android.view.View
import android.widget.PopupMenu
import com.vk.im.ui.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class OwnerMenuListener(private val profile: ExtendedCommunityProfile, private val item: InvitedByItem) : View.OnClickListener {
    override fun onClick(view: View) {
        // Inviter type 1 shows a two-entry popup, where entry 0 calls openInviter(true) and entry
        // 1 calls openInviter(false). Any other type calls openInviter(true) directly. The menu
        // listener returns true to mark the click as handled.
        if (profile.inviterType == 1) {
            val menu = PopupMenu(view.context, view)
            menu.menu.add(0, 0, 0, R.string.show_page)
            menu.menu.add(0, 1, 0, R.string.show_group)
            menu.setOnMenuItemClickListener { menuItem ->
                item.presenter.openInviter(menuItem.itemId == 0)
                true
            }
            menu.show()
        } else {
            item.presenter.openInviter(true)
        }
    }
}
