/*
 * Shows and hides an action list over a dim layer, both inflated from a ViewStub in the parent
 * view on the first show. showActions inflates once, fires onShow, binds the actions and click
 * listener to the list view, then starts the dim and list animators. hide fires onHide and plays
 * both animators out. isShown checks the inflated flag first, and a click or long click on the dim
 * layer closes the dialog with animation.
 */
package com.vk.im.ui.components.viewcontrollers.dialog_actions_delegate.impl

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.vk.im.ui.R
import com.vk.im.ui.components.common.DialogAction
import com.vk.im.ui.components.common.DialogActionsUiDelegate
import com.vk.im.ui.reporters.DialogActionReporter
import com.vk.im.ui.views.dialog_actions.DialogActionsListView
import com.vk.im.ui.views.dialog_actions.OnDialogActionClickListener

/**
 * Диалог реализован через View.
 */
open class DialogActionsVcByView(
        private val parentView: ViewGroup
) : DialogActionsUiDelegate {

    open val onShow: (() -> Unit)? = null
    open val onHide: (() -> Unit)? = null

    private lateinit var inflatedView: View
    private lateinit var dimView: View
    private lateinit var listContainerView: ViewGroup
    private lateinit var listContentView: DialogActionsListView

    private lateinit var dimAnimator: DimAnimator
    private lateinit var listAnimator: ListAnimator

    private var inflated = false

    /**
     * Always animates; calling showActions with animate = false shows the dialog without
     * animation.
     */
    override fun show(actions: List<DialogAction>, listener: ((DialogAction) -> Unit)?) {
        showActions(actions, listener, true)
    }

    override fun hide(animate: Boolean) {
        // Before the first show the lateinit views and animators are unset, and a hidden dialog
        // has nothing to hide, so hiding does nothing.
        if (!isShown()) return

        // Reported on every hide of a shown dialog, including non-animated and programmatic
        // ones.
        DialogActionReporter.onDismissSwipe()

        onHide?.invoke()
        dimAnimator.hide(animate)
        listAnimator.hide(animate)
    }

    override fun isShown(): Boolean {
        // The inflated check comes first so the lateinit animators are never read before inflate()
        // assigns them; the dialog counts as shown while either animator reports shown.
        return inflated && (dimAnimator.isShown() || listAnimator.isShown())
    }

    fun showActions(actions: List<DialogAction>, listener: ((DialogAction) -> Unit)?, animate: Boolean) {
        inflate()

        // Nothing here checks isShown, so onShow fires and the views are rebound even when the
        // dialog is already shown.
        onShow?.invoke()

        listContentView.setDialogActions(actions)
        // The wrapper is installed even for a null listener, in which case a click invokes nothing
        // here.
        listContentView.setOnActionClickListener(OnDialogActionClickListener { listener?.invoke(it) })

        dimAnimator.show(animate)
        listAnimator.show(animate)
    }

    private fun inflate() {
        if (inflated) return
        // A ViewStub can be inflated only once, so this flag makes later shows reuse the views
        // found below.
        inflated = true

        inflatedView = parentView.findViewById<ViewStub>(R.id.dialog_actions_stub).inflate()
        dimView = inflatedView.findViewById(R.id.dialog_actions_dim)
        listContainerView = inflatedView.findViewById(R.id.dialog_actions_list_container)
        listContentView = inflatedView.findViewById(R.id.dialog_actions_list_content)

        dimView.setOnClickListener {
            if (isShown()) {
                hide(animate = true)
            }
        }

        dimView.setOnLongClickListener {
            if (isShown()) {
                hide(animate = true)
            }
            // Consumes the long click even when nothing was hidden.
            true
        }

        dimAnimator = DimAnimator(dimView)

        // Chooses the list animator by platform level: ListAnimator23 from API 23, ListAnimator19
        // below it.
        listAnimator = if (Build.VERSION.SDK_INT >= 23) {
            ListAnimator23(listContainerView)
        } else {
            ListAnimator19(listContainerView)
        }
    }

    fun hideWithoutAnimation() {
        hide(animate = false)
    }
}
