package com.vk.instantjobs.components.sleeper

/** Waits on the calling thread. */
class DefaultSleeper {
    fun sleep(millis: Long) = Thread.sleep(millis)
}
