/*
 * Gives each queue id a single-thread executor, created on first use and kept in a map. Tasks of
 * one queue therefore run one at a time in submission order, while different queues run in
 * parallel. shutdown covers every queue created so far.
 */
package com.vk.instantjobs.components.async

import com.vk.instantjobs.InstantJobLogLevel
import com.vk.instantjobs.InstantJobLogger
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs tasks on named queues: each queue has its own thread ("<prefix>-<queue>"), which runs its
 * tasks in order and goes after 10 s without work. A task's throw is logged.
 */
class DefaultAsyncExecutor(private val threadNamePrefix: String, private val logger: InstantJobLogger) {
    private val queues = HashMap<String, ExecutorService>()

    @Synchronized
    fun execute(runnable: Runnable, queueId: String): Future<Unit> = queues.getOrPut(queueId) { newQueue(queueId) }.submit(Callable {
        try {
            runnable.run()
        } catch (e: Throwable) {
            logger.log(InstantJobLogLevel.ERROR, "task of queue $queueId failed", e)
            // Rethrown after logging, so the returned Future completes with the failure.
            throw e
        }
    })

    /** Lets the queued tasks finish and takes no new ones on those queues. */
    @Synchronized
    fun shutdown() {
        queues.values.forEach { it.shutdown() }
    }

    /**
     * Core and maximum size of 1 with an unbounded queue means a submission never blocks.
     * allowCoreThreadTimeOut lets even that one thread end when idle, and the threads are daemons,
     * so they do not keep the process alive.
     */
    private fun newQueue(queueId: String) = ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, LinkedBlockingQueue()) { task ->
        Thread(task, "$threadNamePrefix-$queueId").apply { isDaemon = true }
    }.apply { allowCoreThreadTimeOut(true) }
}
