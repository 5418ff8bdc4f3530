/*
 * Demo list row with two buttons that each build and show a snackbar from the row's context. Both
 * snackbars use the same icon, message and a do-nothing action. The row holds no data, so binding
 * does nothing.
 */
package com.vk.components.holders

import android.view.ViewGroup
import android.widget.Button
import com.vk.core.dialogs.snackbar.VkSnackbar
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class SnackbarComponentsViewHolder(parent: ViewGroup) : RecyclerHolder<Unit>(R.layout.snackbar_components_holder, parent) {
    private val normalButton = itemView.findViewById<Button>(R.id.normalSnackbar)
    private var darkButton = itemView.findViewById<Button>(R.id.darkSnackbar)

    init {
        normalButton.setOnClickListener { showNormalSnackbar() }
        darkButton.setOnClickListener { showDarkSnackbar() }
    }

    private fun showNormalSnackbar() {
        val context = itemView.context
        VkSnackbar.Builder(context)
            .setIcon(R.drawable.ic_add_24)
            .setMessage("Simple message")
            .setAction("Нажми", {})
            .show()
    }

    private fun showDarkSnackbar() {
        val context = itemView.context
        // Differs from the normal snackbar only by the extra true argument passed to the builder.
        VkSnackbar.Builder(context, true)
            .setIcon(R.drawable.ic_add_24)
            .setMessage("Simple message")
            .setAction("Нажми", {})
            .show()
    }

    override fun onBind(item: Unit) {

    }
}
