/*
 * Runs a lazily created InstantJobController through a lifecycle of start, submit or cancel, and
 * release, with every step guarded by the manager's own monitor. Each public operation checks the
 * init and start flags, then queues its real work through submitTracked, which keeps a latch per
 * pending task so that releaseAndAwait can wait for it. The controller is built and started on
 * first use, rebuilt when the app comes back to a foreground state and detached when it goes idle.
 * Release clears both flags and queues one last task that detaches the controller, shuts down the
 * executor and closes storage.
 */
package com.vk.instantjobs.impl

import android.content.Context
import com.vk.instantjobs.InstantJob
import com.vk.instantjobs.InstantJobLogLevel
import com.vk.instantjobs.InstantJobLogger
import com.vk.instantjobs.InstantJobSerializer
import com.vk.instantjobs.components.appstate.AppState
import com.vk.instantjobs.components.appstate.AppStateDetector
import com.vk.instantjobs.components.appstate.DefaultAppStateDetector
import com.vk.instantjobs.components.async.DefaultAsyncExecutor
import com.vk.instantjobs.components.serializers.DefaultSerializersProvider
import com.vk.instantjobs.components.sleeper.DefaultSleeper
import com.vk.instantjobs.components.storage.DefaultStorageManager
import com.vk.instantjobs.components.time.DefaultTimeProvider
import com.vk.instantjobs.utils.LoggerController
import com.vk.instantjobs.utils.ThrowableUtils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future

class InstantJobManagerImpl(
    private val context: Context,
    private val appStateDetector: DefaultAppStateDetector,
    private val dbFileName: String,
    threadNamePrefix: String,
    logger: InstantJobLogger,
    logLevel: InstantJobLogLevel
) {
    private val serializersProvider = DefaultSerializersProvider()
    private val storageManager = DefaultStorageManager(context, dbFileName)
    private val asyncExecutor = DefaultAsyncExecutor(threadNamePrefix, logger)
    private val timeProvider = DefaultTimeProvider()
    private val sleeper = DefaultSleeper()
    private val loggerController = LoggerController(logger, logLevel)

    private val appStateObserver = AppStateObserver()

    private var payload: Any? = null
    /**
     * Starts true and is set false only in releaseImpl, after which every checked operation throws
     * IllegalStateException and app state events are ignored.
     */
    private var initialized = true
    private var started = false

    /**
     * Holds one latch per tracked task that has not yet finished; each task removes its own latch
     * in its finally block.
     */
    private val latches = arrayListOf<CountDownLatch>()
    /**
     * Stays null until a tracked task first needs it, and again after detachController, until the
     * next tracked task recreates it.
     */
    private var controller: InstantJobController? = null

    fun getDbFileName(): String = dbFileName

    /**
     * Returns once the task is queued, so the controller may not have the job yet; reportCause
     * runs first so the detector updates its state before the controller is touched.
     */
    fun submit(job: InstantJob, cause: Throwable) {
        synchronized(this) {
            checkInitState(true)
            checkStartState(true)
            submitTracked {
                reportCause(cause)
                getOrCreateController(cause).submit(job, cause)
            }
        }
    }

    /**
     * Takes no lock and checks no state, so it can be called before start; every controller
     * receives this same provider.
     */
    fun <T : InstantJob> registerSerializer(clazz: Class<T>, serializer: InstantJobSerializer<T>) {
        serializersProvider.register(clazz, serializer)
    }

    /**
     * A second call throws because started is already true; the listener is attached before the
     * first controller task is queued.
     */
    fun start(payload: Any?, cause: Throwable) {
        synchronized(this) {
            log("start JobsManager with payload=${payload?.javaClass?.simpleName}")
            checkInitState(true)
            checkStartState(false)
            this.payload = payload
            this.started = true
            appStateDetector.addLogger(loggerController)
            appStateDetector.addListener(appStateObserver)
            submitTracked {
                reportCause(cause)
                getOrCreateController(cause)
            }
        }
    }

    fun cancel(reason: String, cause: Throwable, condition: (InstantJob) -> Boolean) {
        synchronized(this) {
            checkInitState(true)
            checkStartState(true)
            submitTracked {
                reportCause(cause)
                getOrCreateController(cause).cancel(reason, cause, condition)
            }
        }
    }

    /**
     * Passes only while not started, which in practice means before start, because after release
     * the init check throws.
     */
    fun clear() {
        synchronized(this) {
            log("clear JobsManager")
            checkInitState(true)
            checkStartState(false)
            context.deleteDatabase(dbFileName)
        }
    }

    fun cancelAndAwait(reason: String, cause: Throwable, condition: (InstantJob) -> Boolean) {
        val future = synchronized(this) {
            checkInitState(true)
            checkStartState(true)
            submitTracked {
                reportCause(cause)
                getOrCreateController(cause).cancel(reason, cause, condition)
            }
        }
        // Waits outside the lock, since the queued task needs the monitor in getOrCreateController
        // and removeLatch and would otherwise deadlock with this thread.
        future.get()
    }

    /**
     * The latches are copied at release time and include the shutdown task's own latch; they are
     * awaited without holding the monitor.
     */
    fun releaseAndAwait() {
        with(releaseImpl()) {
            forEach { it.await() }
        }
    }

    // Each task holds a latch until it finishes, so a release can wait for pending tasks.
    private fun submitTracked(block: () -> Unit): Future<Unit> {
        synchronized(this) {
            val latch = CountDownLatch(1)
            val task = Runnable {
                try {
                    block()
                } finally {
                    // Counting down before removing means a waiter holding a copied latch is
                    // released even while removeLatch waits for the monitor.
                    latch.countDown()
                    removeLatch(latch)
                }
            }
            // Added before execute, so removeLatch in the task always runs after the add and no
            // finished latch is left in the list.
            addLatch(latch)
            return asyncExecutor.execute(task, "__manager")
        }
    }

    private fun onAppStateChanged(state: AppState) {
        synchronized(this) {
            // Events arriving before start or after release are dropped.
            if (!initialized || !started) return
            val cause = ThrowableUtils.create("by appState: $state")
            when (state) {
                AppState.FOREGROUND_SERVICE -> restoreControllerIfStarted(cause)
                AppState.FOREGROUND_UI -> restoreControllerIfStarted(cause)
                // Idle only detaches the controller; the manager stays started, so the next
                // foreground event or operation creates a new one.
                AppState.IDLE -> releaseControllerIfStarted()
            }
        }
    }

    private fun restoreControllerIfStarted(cause: Throwable) {
        synchronized(this) {
            checkInitState(true)
            if (started) {
                submitTracked {
                    reportCause(cause)
                    getOrCreateController(cause)
                }
            }
        }
    }

    private fun addLatch(latch: CountDownLatch) {
        synchronized(this) { latches.add(latch) }
    }

    private fun checkInitState(expected: Boolean) = synchronized(this) {
        check(initialized == expected) {
            "Expect init state to be '$expected'. Current value: $initialized"
        }
    }

    /**
     * The controller is created under the lock but started outside it, and only by the call that
     * created it, so its start does not hold the manager's monitor.
     */
    private fun getOrCreateController(cause: Throwable): InstantJobController {
        val controller: InstantJobController?
        val create: Boolean
        synchronized(this@InstantJobManagerImpl) {
            create = if (this.controller == null) {
                this.controller = createController()
                true
            } else {
                false
            }
            controller = this.controller
        }
        if (create) {
            controller!!.start(cause)
        }
        return controller!!
    }

    private fun removeLatch(latch: CountDownLatch) {
        synchronized(this@InstantJobManagerImpl) { latches.remove(latch) }
    }

    private fun checkStartState(expected: Boolean) {
        synchronized(this) {
            check(started == expected) {
                "Expect start state to be '$expected'. Current value: $started"
            }
        }
    }

    private fun reportCause(cause: Throwable) {
        appStateDetector.updateState(cause)
    }

    private fun releaseImpl(): List<CountDownLatch> {
        synchronized(this@InstantJobManagerImpl) {
            log("release JobsManager")
            checkInitState(true)
            appStateDetector.removeListener(appStateObserver)
            appStateDetector.removeLogger(loggerController)
            // Both flags are cleared before the final task is queued, so calls made after this
            // point fail their checks.
            started = false
            initialized = false
            submitTracked {
                detachController()
                // Runs as a task of the executor it shuts down, after the controller has been
                // released.
                asyncExecutor.shutdown()
                storageManager.close()
            }
            // Because submitTracked added the final task's latch before returning, the copy
            // includes it.
            return copyLatches()
        }
    }

    private fun releaseControllerIfStarted() {
        synchronized(this) {
            checkInitState(true)
            if (started) {
                submitTracked {
                    detachController()
                }
            }
        }
    }

    /**
     * The field is swapped to null under the lock and release runs outside it; if no controller
     * exists this does nothing.
     */
    private fun detachController() {
        val controller: InstantJobController?
        synchronized(this) {
            controller = this.controller
            this.controller = null
        }
        controller?.release()
    }

    private fun createController(): InstantJobController {
        synchronized(this) {
            return InstantJobController(
                context = context,
                dbFileName = getDbFileName(),
                serializersProvider = serializersProvider,
                appStateDetector = appStateDetector,
                storageManager = storageManager,
                asyncExecutor = asyncExecutor,
                notifierName = "__notifier",
                illegalQueueIdDetector = ILLEGAL_QUEUE_ID_DETECTOR,
                timeProvider = timeProvider,
                sleeper = sleeper,
                loggerController = loggerController,
                payload = payload
            )
        }
    }

    /**
     * A copy is returned so callers can await the latches without the lock while tasks keep
     * removing entries from the live list.
     */
    private fun copyLatches(): List<CountDownLatch> {
        synchronized(this) {
            return ArrayList(latches)
        }
    }

    private fun log(message: String) { loggerController.log(message) }

    private inner class AppStateObserver : AppStateDetector.AppStateListener {
        override fun onAppStateChanged(appState: AppState) {
            this@InstantJobManagerImpl.onAppStateChanged(appState)
        }
    }

    companion object {
        /**
         * Flags queue ids that start with "__", the same prefix used by the "__manager" and
         * "__notifier" names in this class.
         */
        private val ILLEGAL_QUEUE_ID_DETECTOR: (String) -> Boolean = { queueId -> queueId.startsWith("__") }
    }
}
