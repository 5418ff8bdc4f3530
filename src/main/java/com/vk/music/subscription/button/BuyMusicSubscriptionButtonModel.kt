/*
 * Runs one subscription check at a time and reports its outcome to the listener.
 */
package com.vk.music.subscription.button

import com.vk.api.audio.AudioGetSubscription
import io.reactivex.disposables.Disposable

/**
 * The button that buys the music subscription. The purchase itself happens outside the app; a
 * click asks the server whether the subscription is paid and tells the listener.
 */
class BuyMusicSubscriptionButtonModel(private val listener: ButtonStateListener) {
    interface ButtonStateListener {
        fun onLoading()

        fun onSubscriptionState(paid: Boolean)

        fun onError(error: Throwable)
    }

    private var disposable: Disposable? = null

    fun onButtonClick() {
        // A new click cancels the check still running, so only the latest result reaches the
        // listener.
        disposable?.dispose()
        disposable = AudioGetSubscription().toObservable()
                .doOnSubscribe(ButtonLoadingConsumer<Boolean>(listener))
                .subscribe({ listener.onSubscriptionState(it) }, { listener.onError(it) })
    }

    fun release() {
        // After release, no result or error from a running check reaches the listener.
        disposable?.dispose()
    }
}
