package com.vk.common.links.exceptions

/** Opening was disposed of before it finished. */
class DisposableException : Exception("Disposed before the result")
