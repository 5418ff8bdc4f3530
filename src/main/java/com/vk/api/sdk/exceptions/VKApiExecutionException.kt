package com.vk.api.sdk.exceptions

/** An error the API server answered with, or a request that could not reach it (code -1). */
class VKApiExecutionException(val code: Int, message: String?) : Exception(message)
