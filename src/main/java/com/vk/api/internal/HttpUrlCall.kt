package com.vk.api.internal

/** A plain GET of a full URL, such as a tracking pixel. */
class HttpUrlCall(val url: String, val useNewDispatcher: Boolean = false)
