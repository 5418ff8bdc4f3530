/*
 * Builds the list and header views, then on start subscribes the header and the engine's events
 * and loads. Every load asks the engine for the first count dialogs of the current filter. It
 * turns each dialog's last message into a display text and hands the result to the view as a
 * StateList. Scrolling to the end raises count by a page and loads again, and changing the filter
 * resets count. Loads and the event subscription belong to the component, so stop ends them.
 */
package com.vk.im.ui.components.dialogs_list

import android.os.Bundle
import android.text.Spanned
import android.text.TextUtils
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.dalsaza.lite.R
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.dialogs.DialogsGetCmd
import com.vk.im.engine.events.OnDialogsChangedEvent
import com.vk.im.engine.events.OnImEngineInvalidateEvent
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogsFilter
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.ui.components.Component
import com.vk.im.ui.components.common.NotifyIdUtils
import com.vk.im.ui.components.dialogs_header.DialogHeaderComponentDelegate
import com.vk.im.ui.components.dialogs_header.vc.DialogsHeaderVc
import com.vk.im.ui.components.dialogs_list.formatters.MentionsFormatter
import com.vk.im.ui.components.dialogs_list.vc_impl.AdapterCallback
import com.vk.im.ui.components.dialogs_list.vc_impl.DialogsListVc
import com.vk.im.ui.components.dialogs_list.vc_impl.StateComposing
import com.vk.im.ui.components.dialogs_list.vc_impl.StateList
import com.vk.im.ui.components.disposeWith
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The dialogs of a filter (all, unread or message requests) under the header, a page of 20 more
 * at each scroll to the end. The list loads anew when dialogs change; a tap on the header switches
 * between all and unread dialogs.
 */
class DialogsListComponent(private val engine: ImEngine, private val callback: Callback) : Component() {
    interface Callback {
        fun onDialogClick(dialog: Dialog, profiles: ProfilesInfo)

        fun onDialogAction(dialog: Dialog, profiles: ProfilesInfo)
    }

    private var filter = DialogsFilter.MAIN
    /**
     * How many dialogs a load asks for, counted from the top. It only grows by PAGE and falls back
     * to PAGE on a filter change.
     */
    private var count = PAGE
    /**
     * Non-null while a load runs; both of the load's callbacks set it back to null.
     */
    private var loading: Disposable? = null
    private var state: StateList? = null
    private lateinit var vc: DialogsListVc
    private lateinit var header: DialogHeaderComponentDelegate

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup, stub: ViewStub?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.vkim_dialogs_list, parent, false)
        vc = DialogsListVc(view.findViewById(R.id.vkim_list), ListCallback()) {
            // Allows only one load at a time, and only when the last state said more dialogs
            // exist. Example: two scrolls to the end, each with no load running, take count from
            // 20 to 60, and the whole list of 60 is fetched anew.
            if (loading == null && state?.loadVisible == true) {
                count += PAGE
                load()
            }
        }
        header = DialogHeaderComponentDelegate(engine, this, DialogsHeaderVc(view.findViewById(R.id.vkim_header)) {
            // From REQUESTS the tap also goes to MAIN, since only MAIN switches to UNREAD.
            setFilter(if (filter == DialogsFilter.MAIN) DialogsFilter.UNREAD else DialogsFilter.MAIN)
        })
        // Starts with nobody typing, so rows can bind before any typing state arrives.
        vc.setStateComposing(StateComposing(SparseArray()))
        return view
    }

    override fun onStart() {
        header.subscribe()
        header.updateHeader()
        // Any change of dialogs, or an engine invalidate event, reloads the whole current page on
        // the main thread.
        engine.observeEvents().filter { it is OnDialogsChangedEvent || it is OnImEngineInvalidateEvent }
                .observeOn(AndroidSchedulers.mainThread()).subscribe { load() }.disposeWith(this)
        load()
    }

    fun setFilter(filter: DialogsFilter) {
        this.filter = filter
        count = PAGE
        header.setDialogsFilter(filter)
        load()
    }

    /** The dialogs list is hidden under the dialog actions, which show in its place. */
    fun showHeader(show: Boolean) = if (show) header.show() else header.hide()

    /** Loads the dialogs anew; the newest load replaces one still running. */
    private fun load() {
        loading?.dispose()
        header.setRefreshing(true)
        // Captured so the state records the filter this load was asked for, even if the filter
        // changes meanwhile.
        val filter = filter
        loading = engine.submit(this, DialogsGetCmd(filter, count)).subscribe({ result ->
            loading = null
            header.setRefreshing(false)
            val texts = SparseArray<CharSequence>()
            val clickable = SparseBooleanArray()
            result.dialogs.forEach { dialog ->
                val msg = result.lastMsgs.get(dialog.id) as? MsgFromUser ?: return@forEach
                // An empty body with attachments shows the attachment label; an empty body without
                // attachments stays empty.
                val body = msg.body.ifEmpty { if (msg.attachList.isNotEmpty()) view!!.context.getString(R.string.vkim_attachment) else "" }
                val text = MentionsFormatter.parseMentions(body)
                texts.put(dialog.id, if (msg.isOutgoing) TextUtils.concat(view!!.context.getString(R.string.vkim_you), text) else text)
                // A text counts as clickable when parsing left any span in it. Example: "[id5|Ann]
                // hi" becomes "Ann hi" with a mention span, so it counts.
                clickable.put(dialog.id, text is Spanned && text.getSpans(0, text.length, Any::class.java).isNotEmpty())
            }
            // The typing flags start empty.
            state = StateList(filter, result.dialogs, result.lastMsgs, texts, clickable, SparseBooleanArray(), result.profiles,
                    result.requestsCount, result.hasMore).also { vc.setStateList(it) }
        }, {
            loading = null
            header.setRefreshing(false)
            NotifyIdUtils.showError(it)
        }).also { it.disposeWith(this) }
    }

    private inner class ListCallback : AdapterCallback {
        /**
         * Uses the profiles of the last loaded state, which must exist by the time a row is
         * tapped.
         */
        override fun onDialogClick(dialog: Dialog) = callback.onDialogClick(dialog, state!!.profiles)

        override fun onDialogAction(dialog: Dialog) = callback.onDialogAction(dialog, state!!.profiles)

        override fun onRequestsClick() = setFilter(DialogsFilter.REQUESTS)

        override fun onFilterAllClick() = setFilter(DialogsFilter.MAIN)
    }

    private companion object {
        const val PAGE = 20
    }
}
