/*
 * Turns a TextView's text changes into an Rx Observable of change events. Each subscription adds
 * its own TextWatcher that also serves as the subscription's Disposable. Disposing the
 * subscription removes the watcher from the view.
 */
package com.vk.p

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/** The changes of the view's text, from the subscription on, on the main thread. */
class TextViewTextChangeEventObservable(private val view: TextView) : Observable<TextViewTextChangeEvent>() {
    override fun subscribeActual(observer: Observer<in TextViewTextChangeEvent>) {
        val watcher = object : MainThreadDisposable(), TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The check drops changes that arrive after dispose but before the watcher is
                // removed. This can happen when dispose is called off the main thread, because
                // removal then runs later on the main thread.
                if (!isDisposed) observer.onNext(TextChangeEvent(view, s, start, before, count))
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
            // Called on the main thread, so the watcher is removed on the view's own thread.
            override fun onDispose() = view.removeTextChangedListener(this)
        }
        // onSubscribe comes before the watcher is added, so an observer that disposes at once
        // never gets an event.
        observer.onSubscribe(watcher)
        view.addTextChangedListener(watcher)
    }
}
