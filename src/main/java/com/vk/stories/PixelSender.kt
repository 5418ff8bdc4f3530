/*
 * Runs an HTTP call for the given URL through the global API manager, returning null when no
 * manager exists.
 */
package com.vk.stories

import com.vk.api.base.ApiConfig
import com.vk.api.internal.HttpUrlCall
import java.util.concurrent.Callable

class PixelSender(private val url : String) :Callable<Unit?>{

    override fun call(): Unit? = ApiConfig.apiManager?.execute(HttpUrlCall(url, useNewDispatcher = true))
}
