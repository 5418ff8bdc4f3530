/*
 * Runs commands off the main thread on a two-thread pool and delivers their results on the Android
 * main thread. Every command gets the one ImEnvironment, with its storage and event stream.
 * Nothing runs until the returned Single is subscribed, and reset empties the storage before it
 * tells listeners.
 */
package com.vk.im.engine

import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.events.Event
import com.vk.im.engine.events.OnImEngineInvalidateEvent
import com.vk.im.engine.internal.NamedThreadFactory
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

/** The messenger's logic: runs commands against the server and the storage, and tells what changed. */
class ImEngine {
    val env = ImEnvironment()
    /**
     * At most two commands run at once, and they share storage only through StorageManager's
     * synchronized transactions.
     */
    private val scheduler = Schedulers.from(Executors.newFixedThreadPool(2, NamedThreadFactory(Ref.IntRef())))

    fun observeEvents(): Observable<Event> = env.events

    fun <T> submit(cmd: BaseImEngineCmd<T>): Single<T> = submit(this, cmd)

    /** Runs the command on the engine's threads when subscribed; the result comes on the main thread. */
    fun <T> submit(caller: Any, cmd: BaseImEngineCmd<T>): Single<T> =
        Single.fromCallable { cmd.onExecute(env) }.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread())

    /** Drops all the engine keeps; screens load anew. */
    fun reset() {
        env.storageManager.clear()
        // Emitted after the clear, so a screen that reloads on this event finds nothing kept.
        env.emit(OnImEngineInvalidateEvent())
    }
}
