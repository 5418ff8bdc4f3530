/*
 * Holds the engine's app-wide singletons: an event bus that any code can post to and observe, the
 * lazily built player, and the main-thread scheduler.
 */
package com.vk.music.engine

import com.vk.music.model.PlayerModel
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/** The music engine: the bus of its events and the app's player. */
object Music {
    /**
     * toSerialized lets post be called from several threads at once. Because this is a
     * PublishSubject, each observer gets only the events posted after it subscribed.
     */
    private val bus = PublishSubject.create<Any>().toSerialized()

    /** The app's one player. */
    @JvmStatic
    val player by lazy { PlayerModel() }

    @JvmStatic
    fun events(): Observable<Any> = bus

    @JvmStatic
    fun post(event: Any) = bus.onNext(event)

    object MusicBuilder {
        /** The scheduler the engine delivers its data on: the main thread. */
        @JvmStatic
        fun build(): Scheduler = AndroidSchedulers.mainThread()
    }
}
