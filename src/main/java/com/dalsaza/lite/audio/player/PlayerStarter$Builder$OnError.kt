/*
 * Handles errors for a PlayerStarter.Builder by spending one retry per failure. With maxRetries 2,
 * the builder starts three times before the callback, if any, gets the error.
 */
package com.dalsaza.lite.audio.player

import io.reactivex.functions.Consumer

/** A PlayerStarter's request failed: it is sent again while retries remain, else the callback hears the error. */
class `PlayerStarter$Builder$OnError`(private val builder: PlayerStarter.Builder) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        if (builder.maxRetries > 0) {
            builder.maxRetries--
            builder.start()
        } else {
            builder.callback?.onError(error)
        }
    }
}
