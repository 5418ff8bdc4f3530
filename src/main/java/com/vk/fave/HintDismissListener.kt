/*
 * When the dialog closes, clears the fragment's dismissable by passing null; the cast throws
 * unless the fragment implements HintDismissable.
 */
package com.vk.fave

import android.content.DialogInterface
import com.vk.core.fragments.FragmentImpl
import com.vk.hints.HintDismissable

internal class HintDismissListener(private val fragment: FragmentImpl) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        (fragment as HintDismissable).setDismissable(null)
    }
}
