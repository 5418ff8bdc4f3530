/*
 * Keeps the dialogs list header in step with the engine's sync state and a local refreshing flag.
 * subscribe attaches two engine event streams on the main thread, and they are disposed together
 * with the component. Sync-state events store the new state and redraw the header. Invalidate
 * events only redraw it. headerInfo maps the state, the flag and current network availability to
 * one HeaderInfo value. Filter, show and hide calls pass straight through to the view controller.
 */
package com.vk.im.ui.components.dialogs_header

import com.vk.api.internal.utils.NetworkBroadcastReceiver
import com.vk.im.engine.ImEngine
import com.vk.im.engine.events.OnImEngineInvalidateEvent
import com.vk.im.engine.events.OnSyncStateUpdateEvent
import com.vk.im.engine.models.SyncState
import com.vk.im.engine.models.dialogs.DialogsFilter
import com.vk.im.ui.components.Component
import com.vk.im.ui.components.disposeWith
import com.vk.im.ui.components.dialogs_header.vc.DialogsHeaderVc
import com.vk.im.ui.components.dialogs_header.vc.HeaderInfo
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers

class DialogHeaderComponentDelegate(
    private val imEngine: ImEngine,
    private val component: Component,
    private val vc: DialogsHeaderVc
) {

    /**
     * Until the first event or setter call, the header is computed as disconnected and not
     * refreshing.
     */
    private var refreshing = false
    private var syncState = SyncState.DISCONNECTED

    /**
     * Each call adds another pair of subscriptions, so it is meant to run once per component
     * lifetime.
     */
    fun subscribe() {
        imEngine.observeEvents()
            .ofType(OnImEngineInvalidateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(InvalidateConsumer())
            .disposeWith(component)

        imEngine.observeEvents()
            .ofType(OnSyncStateUpdateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SyncStateConsumer()).disposeWith(component)
    }

    fun setSyncState(syncState: SyncState) {
        this.syncState = syncState
        updateHeader()
    }

    fun setDialogsFilter(dialogsFilter: DialogsFilter) {
        vc.setDialogsFilter(dialogsFilter)
    }

    fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
        updateHeader()
    }

    fun show() = vc.show()

    fun hide() = vc.hide()

    fun updateHeader() = vc.setHeaderInfo(headerInfo)

    /**
     * Recomputed on every read. For example, CONNECTED with refreshing=true gives REFRESHING, and
     * DISCONNECTED with no network gives WAIT_FOR_NETWORK.
     */
    private val headerInfo: HeaderInfo
        get() {
            return when (syncState) {
                SyncState.REFRESHING -> HeaderInfo.REFRESHING
                SyncState.CONNECTED -> if (refreshing) HeaderInfo.REFRESHING else HeaderInfo.CONNECTED
                SyncState.DISCONNECTED, SyncState.CONNECTING -> {
                    // The network check happens at redraw time, so an invalidate event alone can
                    // switch between CONNECTING and WAIT_FOR_NETWORK.
                    if (NetworkBroadcastReceiver.isNetworkAvailable()) {
                        HeaderInfo.CONNECTING
                    } else {
                        HeaderInfo.WAIT_FOR_NETWORK
                    }
                }
                else -> HeaderInfo.CONNECTING
            }
        }

    inner class SyncStateConsumer : Consumer<OnSyncStateUpdateEvent> {

        @Throws(Exception::class)
        override fun accept(event: OnSyncStateUpdateEvent) {
            setSyncState(event.syncState)
        }
    }

    inner class InvalidateConsumer : Consumer<OnImEngineInvalidateEvent> {

        @Throws(Exception::class)
        override fun accept(event: OnImEngineInvalidateEvent) {
            updateHeader()
        }
    }
}
