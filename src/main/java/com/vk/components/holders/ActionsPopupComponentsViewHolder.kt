/*
 * Demo list row whose only button opens a fullscreen actions popup anchored to the row, with two
 * items whose listeners do nothing; the row carries no data, so onBind is empty.
 */
package com.vk.components.holders

import android.view.ViewGroup
import android.widget.Button
import com.vk.core.dialogs.actionspopup.ActionsPopup
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class ActionsPopupComponentsViewHolder(parent: ViewGroup) : RecyclerHolder<Unit>(R.layout.actions_popup_components_holder, parent) {
    private val button = itemView.findViewById<Button>(R.id.actions_popup)

    init {
        button.setOnClickListener { showActionsPopup() }
    }

    private fun showActionsPopup() {
        ActionsPopup.ActionsPopupBuilder(itemView, true)
            .addItem("Simple Item 1", listener = {})
            .addItem("Simple Item 2", listener = {})
            .show()
    }

    override fun onBind(item: Unit) {

    }
}
