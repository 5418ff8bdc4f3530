/*
 * Defines the events the engine emits through ImEnvironment. The app and its screens subscribe
 * through ImEngine.observeEvents and tell the events apart by type.
 */
package com.vk.im.engine.events

import android.util.SparseArray
import com.vk.im.engine.internal.causation.CauseProducer
import com.vk.im.engine.models.SyncState
import com.vk.im.engine.models.users.User
import com.vk.im.engine.utils.collection.IntCollection

/** What the engine tells the app and its screens. */
abstract class Event

/** The engine dropped what it kept: screens load anew. */
class OnImEngineInvalidateEvent : Event()

/**
 * Emitted only when the sync state actually changes.
 */
class OnSyncStateUpdateEvent(val syncState: SyncState) : Event()

/** The kept history did not match the server's. */
class OnHistoryCorruptionDetectedEvent(val causeProducer: CauseProducer?) : Event()

/** Dialogs changed on the server (a message was sent or read): lists load anew. */
class OnDialogsChangedEvent : Event()

/** Unread counts: messages, dialogs, and which dialogs are unread or read now. */
class OnCountersUpdateEvent(val totalUnread: Int, val dialogsUnread: Int, val unreadPeers: IntCollection, val readPeers: IntCollection) : Event()

/** Users the engine loaded. */
class OnUsersUpdateEvent(val users: SparseArray<User>) : Event()

/** The server no longer knows the signed-in user. */
class OnAuthFailedEvent : Event()
