/*
 * Builds a new Consumer on each call that passes any stream error to L.e with the message "Rx
 * error".
 */
package com.vk.core.util

import com.dalsaza.lite.utils.L
import io.reactivex.functions.Consumer

object RxUtil {
    /** An error handler for streams whose failure only needs to be logged. */
    @JvmStatic
    fun errorConsumer(): Consumer<Throwable> = Consumer { L.e("Rx error", it) }
}
