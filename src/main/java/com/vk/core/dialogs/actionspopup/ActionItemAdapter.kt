/*
 * Binds ActionsPopup items to rows. createReferrer runs once for each created row view and checks
 * the builder's whole item list to decide whether the check and icon columns take space and how
 * the text is indented. bind then fills in the text, check state and icon for each item.
 */
package com.vk.core.dialogs.actionspopup

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vk.core.dialogs.actionspopup.ActionsPopup.ActionItem
import com.vk.core.dialogs.adapter.ModalAdapter
import com.vk.core.dialogs.adapter.ViewReferrer
import com.vk.core.extensions.ViewGroupExt
import com.vk.core.util.ContextExt
import com.vk.extensions.ViewExt
import com.vk.resources.R

class ActionItemAdapter(
    private val builder: ActionsPopup.ActionsPopupBuilder
) : ModalAdapter<ActionItem>() {
    override fun createReferrer(itemView: View): ViewReferrer {
        val referrer = ViewReferrer()
        val textView = itemView.findViewById<View>(R.id.action_text)
        referrer.addView(textView)
        val checkIconView = itemView.findViewById<View>(R.id.action_check_icon)
        referrer.addView(checkIconView)
        // If no item in the list is checked, the check column is removed (GONE) so the text can
        // use its space, and bind leaves it gone.
        if (!builder.getItems().any { it.checked }) {
            ViewExt.setGone(checkIconView)
        }
        val actionIconView = itemView.findViewById<View>(R.id.action_icon)
        if (builder.getItems().any { it.icon != null }) {
            ViewExt.setVisible(actionIconView)
            ViewGroupExt.setMarginStart(textView, ActionsPopup.textMarginStart)
            // The end margin is added only when the check column is gone.
            if (ViewGroupExt.isGone(checkIconView)) {
                ViewGroupExt.setMarginEnd(textView, ActionsPopup.textMarginEnd)
            }
        }

        referrer.addView(actionIconView)
        return referrer
    }

    override fun bind(referrer: ViewReferrer, item: ActionItem, i: Int) {
        val textView = referrer.getView(R.id.action_text) as TextView
        textView.text = item.text
        val checkIconView = referrer.getView(R.id.action_check_icon) as ImageView
        if (item.checked) {
            val context = checkIconView.context
            checkIconView.setColorFilter(ContextExt.getAttrColor(context, builder.getCheckColor()))
            ViewExt.setVisible(checkIconView)
        } else if (!ViewGroupExt.isGone(checkIconView)) {
            ViewExt.setInvisible(checkIconView)
        }

        val actionIconView = referrer.getView(R.id.action_icon) as ImageView
        actionIconView.setImageDrawable(item.icon)
    }
}
