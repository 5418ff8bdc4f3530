/*
 * Reports a failed ad hide through the app context. A throwable that is not an API error is
 * wrapped with code -1 and its message so ApiUtils can show it.
 */
package com.vk.newsfeed.holders

import com.vk.api.base.ApiUtils
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.AppContextHolder
import io.reactivex.functions.Consumer

/** A failed ad hide: the user hears why; the ad stays. */
object HideAdErrorHandler : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        ApiUtils.showError(AppContextHolder.context, error as? VKApiExecutionException ?: VKApiExecutionException(-1, error.message))
    }
}
