/*
 * Gives commands the in-memory storage, the event stream and a wrapper around server requests that
 * tracks the connection state. Each call moves the state, and OnSyncStateUpdateEvent is emitted
 * only when the state really changes.
 */
package com.vk.im.engine

import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.im.engine.events.Event
import com.vk.im.engine.events.OnAuthFailedEvent
import com.vk.im.engine.events.OnSyncStateUpdateEvent
import com.vk.im.engine.internal.storage.StorageManager
import com.vk.im.engine.models.SyncState
import io.reactivex.subjects.PublishSubject

/** What the engine's commands run with: its storage, its events and the server. */
class ImEnvironment {
    val storageManager = StorageManager()
    /**
     * Serialized so the two engine threads can emit at once; as a PublishSubject it gives
     * subscribers only the events sent after they subscribe.
     */
    val events = PublishSubject.create<Event>().toSerialized()

    @Volatile
    private var syncState = SyncState.DISCONNECTED

    fun emit(event: Event) = events.onNext(event)

    /**
     * Sends the request; meanwhile the sync state is CONNECTING, or REFRESHING when connected. An
     * unreachable server leaves it DISCONNECTED; a refused authorization is told as an event.
     */
    fun <T> call(request: ApiRequest<T>): T {
        setSyncState(if (syncState == SyncState.CONNECTED) SyncState.REFRESHING else SyncState.CONNECTING)
        try {
            return request.execSync().also { setSyncState(SyncState.CONNECTED) }
        } catch (e: VKApiExecutionException) {
            // Code -1 sets DISCONNECTED and any other code sets CONNECTED, and the error is
            // rethrown either way so the command decides. Example: from CONNECTED, a failure with
            // code -1 emits REFRESHING, then DISCONNECTED.
            setSyncState(if (e.code == -1) SyncState.DISCONNECTED else SyncState.CONNECTED)
            if (e.code == 5) emit(OnAuthFailedEvent())
            throw e
        }
    }

    private fun setSyncState(state: SyncState) {
        // Repeated states are dropped, so two successful calls in a row emit REFRESHING and
        // CONNECTED for each, never CONNECTED twice in a row.
        if (syncState != state) {
            syncState = state
            emit(OnSyncStateUpdateEvent(state))
        }
    }
}
