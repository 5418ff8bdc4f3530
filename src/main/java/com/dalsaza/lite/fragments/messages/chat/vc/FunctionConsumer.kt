package com.dalsaza.lite.fragments.messages.chat.vc

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin function to an Rx Consumer, and the function's result is discarded.
 */
internal class FunctionConsumer(private val function: (Any?) -> Any?) : Consumer<Any?> {
    public override fun accept(value: Any?) {
        function(value)
    }
}
