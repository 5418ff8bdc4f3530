package com.dalsaza.lite.fragments.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.im.ImEngineProvider
import com.vk.core.fragments.FragmentImpl
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.ui.components.dialogs_list.DialogsListComponent

/** The messages row's screen: the current user's dialogs. */
class DialogsFragment : FragmentImpl(), DialogsListComponent.Callback {
    private val component by lazy { DialogsListComponent(ImEngineProvider.get(), this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            component.createView(inflater.context, container!!, null, savedInstanceState)

    override fun onStart() {
        super.onStart()
        component.start()
    }

    override fun onStop() {
        component.stop()
        super.onStop()
    }

    override fun onDestroyView() {
        component.destroyView()
        super.onDestroyView()
    }

    override fun onDialogClick(dialog: Dialog, profiles: ProfilesInfo) {
    }

    override fun onDialogAction(dialog: Dialog, profiles: ProfilesInfo) {
    }
}
