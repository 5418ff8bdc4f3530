/*
 * Holds the states the list component builds and the Adapter reads, plus the calls the rows make
 * back.
 */
package com.vk.im.ui.components.dialogs_list.vc_impl

import android.util.SparseArray
import android.util.SparseBooleanArray
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogsFilter
import com.vk.im.engine.models.messages.Msg

/** What the dialogs list shows; the extras of each dialog by its id. */
class StateList(
    @JvmField val filter: DialogsFilter,
    @JvmField val dialogs: List<Dialog>,
    @JvmField val lastMsgs: SparseArray<Msg>,
    @JvmField val texts: SparseArray<CharSequence>,
    @JvmField val clickableTexts: SparseBooleanArray,
    @JvmField val typing: SparseBooleanArray,
    @JvmField val profiles: ProfilesInfo,
    @JvmField val requestsCount: Int,
    @JvmField val loadVisible: Boolean
)

/** Who is typing in each dialog (user ids by dialog id). */
class StateComposing(@JvmField val composing: SparseArray<List<Int>>)

/** What the dialogs list's rows ask for. */
interface AdapterCallback {
    /**
     * The component adds the profiles of its current state before passing the dialog on.
     */
    fun onDialogClick(dialog: Dialog)

    fun onDialogAction(dialog: Dialog)

    /**
     * Switches the list to message requests, restarting at one page.
     */
    fun onRequestsClick()

    /**
     * Switches back to all dialogs, restarting at one page.
     */
    fun onFilterAllClick()
}
