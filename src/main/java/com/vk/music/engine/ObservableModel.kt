/*
 * Keeps a set of listeners and runs one observer on each of them whenever a subclass reports a
 * change.
 */
package com.vk.music.engine

import java.util.concurrent.CopyOnWriteArrayList

/** A model that tells its listeners of each change through an observer run on every one of them. */
open class ObservableModel<L> {
    interface Observer<L> {
        fun dispatch(listener: L)
    }

    /**
     * notifyListeners walks a copy-on-write snapshot, so a listener may add or remove listeners
     * during dispatch without breaking the loop. addIfAbsent keeps each listener only once.
     */
    private val listeners = CopyOnWriteArrayList<L>()

    fun addListener(listener: L) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: L) {
        listeners.remove(listener)
    }

    fun notifyListeners(observer: Observer<L>) {
        listeners.forEach { observer.dispatch(it) }
    }
}
