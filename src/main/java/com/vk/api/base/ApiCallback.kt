/*
 * ApiRequest.exec reports each request to one of these two methods on the main thread.
 */
package com.vk.api.base

import com.vk.api.sdk.exceptions.VKApiExecutionException

interface ApiCallback<T> {
    fun onSuccess(result: T)

    fun onError(ex: VKApiExecutionException)
}
