/*
 * Switches a dialog header between three mutually exclusive views: info, actions and edit. Each
 * view is owned by a component. A component's view is built into its ViewStub in the shared
 * container the first time that view is shown. Each setXVisible call creates its target view if
 * needed, fades it in, and fades out whichever of the other two views already exist. The lifecycle
 * methods forward init, start and stop to all three components in the same fixed order.
 */
package com.vk.im.ui.components.dialog_header

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import com.vk.im.ui.R
import com.vk.im.ui.components.dialog_header.actions.DialogHeaderActionsComponent
import com.vk.im.ui.components.dialog_header.edit.DialogHeaderEditComponent
import com.vk.im.ui.components.dialog_header.info.DialogHeaderInfoComponent
import com.vk.im.ui.utils.animators.ViewAlphaAnimatorHelper

class DialogHeaderVc(
    private val msgHeaderComponent: DialogHeaderInfoComponent,
    private val msgActionsComponent: DialogHeaderActionsComponent,
    private val msgEditComponent: DialogHeaderEditComponent,
    rootView: View,
    bundle: Bundle?
) {

    /**
     * One interpolator instance is shared by all three animators in every instance of this class.
     */
    private companion object {
        private val linearInterpolator = LinearInterpolator()
    }

    /**
     * The container is looked up lazily, so rootView is read only on first access and must by then
     * contain the header layout.
     */
    private val container by lazy { rootView.findViewById<ViewGroup>(R.id.dialog_header_container) }
    private val vcInfoView by lazy { container.findViewById<ViewStub>(R.id.dialog_header_info_container) }
    private val vcActionsView by lazy { container.findViewById<ViewStub>(R.id.dialog_header_actions_container) }
    private val vcEditView by lazy { container.findViewById<ViewStub>(R.id.dialog_header_edit_container) }
    /**
     * This is a 200 ms alpha fade. Because of the !!, the helper may be built only after the
     * component's view exists, so every access is preceded by a creation or an isViewCreated
     * check.
     */
    private val vcInfoAnimator by lazy {
        ViewAlphaAnimatorHelper(
            msgHeaderComponent.view!!,
            linearInterpolator,
            200L
        )
    }
    private val vcActionsAnimator by lazy {
        ViewAlphaAnimatorHelper(
            msgActionsComponent.view!!,
            linearInterpolator,
            200L
        )
    }
    private val vcEditAnimator by lazy {
        ViewAlphaAnimatorHelper(
            msgEditComponent.view!!,
            linearInterpolator,
            200L
        )
    }


    // lifecycle
    fun initComponents() {
        msgHeaderComponent.init()
        msgActionsComponent.init()
        msgEditComponent.init()
    }

    fun startComponents() {
        msgHeaderComponent.start()
        msgActionsComponent.start()
        msgEditComponent.start()
    }

    fun stopComponents() {
        msgHeaderComponent.stop()
        msgActionsComponent.stop()
        msgEditComponent.stop()
    }

    fun setInfoVisible(animate: Boolean) {
        // the component's view is inflated into its stub on first use
        val stub = vcInfoView
        // The view is inflated into the stub and initialised once. Later calls see isViewCreated
        // and go straight to the fade.
        if (!msgHeaderComponent.isViewCreated) {
            msgHeaderComponent.createView(container.context, container, stub, null)
            msgHeaderComponent.init()
        }
        vcInfoAnimator.show(animate)

        // Skipping components with no view yet keeps their lazy animator, which dereferences the
        // view, from being built too early.
        if (msgActionsComponent.isViewCreated) {
            vcActionsAnimator.hide(animate)
        }

        if (msgEditComponent.isViewCreated) {
            vcEditAnimator.hide(animate)
        }
    }

    fun setActionsVisible(animate: Boolean) {
        if (msgHeaderComponent.isViewCreated) {
            vcInfoAnimator.hide(animate)
        }

        val stub = vcActionsView
        if (!msgActionsComponent.isViewCreated) {
            msgActionsComponent.createView(container.context, container, stub, null)
            msgActionsComponent.init()
        }
        vcActionsAnimator.show(animate)

        if (msgEditComponent.isViewCreated) {
            vcEditAnimator.hide(animate)
        }
    }

    fun setEditVisible(animate: Boolean) {
        if (msgHeaderComponent.isViewCreated) {
            vcInfoAnimator.hide(animate)
        }

        if (msgActionsComponent.isViewCreated) {
            vcActionsAnimator.hide(animate)
        }

        val stub = vcEditView
        if (!msgEditComponent.isViewCreated) {
            msgEditComponent.createView(container.context, container, stub, null)
            msgEditComponent.init()
        }
        vcEditAnimator.show(animate)
    }
}
