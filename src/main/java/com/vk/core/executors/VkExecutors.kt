/*
 * Gives the app one shared Rx scheduler for blocking work, backed by Schedulers.io().
 */
package com.vk.core.executors

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object VkExecutors {
    /** Where network and disk work runs. */
    @JvmStatic
    val backgroundScheduler: Scheduler = Schedulers.io()
}
