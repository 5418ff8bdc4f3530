/*
 * Drives each job through its life. submit stores a job and schedules it; start reschedules what
 * the store holds. Each entry runs on the executor queue its job names. The entries map, the
 * running count and the released flag are guarded by lock, and release waits on it. done is the
 * one exit for a job: it deletes the row, drops the entry, cancels its notification, and clears
 * the foreground flag when no job shows progress. Progress flows through a shared map that a
 * throttled notifier task reads.
 */
package com.vk.instantjobs.impl

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.vk.instantjobs.InstantJob
import com.vk.instantjobs.components.appstate.AppStateDetector
import com.vk.instantjobs.components.async.DefaultAsyncExecutor
import com.vk.instantjobs.components.serializers.DefaultSerializersProvider
import com.vk.instantjobs.components.sleeper.DefaultSleeper
import com.vk.instantjobs.components.storage.DefaultStorageManager
import com.vk.instantjobs.components.time.DefaultTimeProvider
import com.vk.instantjobs.services.JobsForegroundServiceController
import com.vk.instantjobs.utils.LoggerController
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs the stored jobs and those submitted, each on its queue, and takes each out of the store when
 * it is done (finished, failed or cancelled). Progress notifications are updated on the notifier
 * queue at most every 300 ms; while one shows, the jobs run in the foreground. After release no
 * job starts: those still queued stay in the store for the next controller.
 */
internal class InstantJobController(
    private val context: Context,
    private val dbFileName: String,
    private val serializersProvider: DefaultSerializersProvider,
    appStateDetector: AppStateDetector,
    private val storageManager: DefaultStorageManager,
    private val asyncExecutor: DefaultAsyncExecutor,
    private val notifierName: String,
    private val illegalQueueIdDetector: (String) -> Boolean,
    private val timeProvider: DefaultTimeProvider,
    private val sleeper: DefaultSleeper,
    private val loggerController: LoggerController,
    private val payload: Any?
) {
    /**
     * Pairs a job with its store id; cancelled is volatile because cancel sets it on one thread
     * while the job's queue thread reads it.
     */
    private class Entry(val id: Long, val job: InstantJob) {
        @Volatile
        var cancelled = false
    }

    private val lock = Object()
    /**
     * Jobs scheduled and not yet done, keyed by store id; read and written only under lock.
     */
    private val entries = LinkedHashMap<Long, Entry>()
    /**
     * Latest progress of each job that reported it with a nonzero notification id.
     */
    private val progress = ConcurrentHashMap<InstantJob, InstantJob.Progress>()
    /**
     * True while a notifier task is queued, so a burst of progress reports creates only one task.
     */
    private val notifyPending = AtomicBoolean()
    /**
     * Number of jobs currently inside run; release waits for it to reach 0.
     */
    private var running = 0
    private var released = false

    /** Schedules the jobs of the store. */
    fun start(cause: Throwable) {
        loggerController.log("start controller of $dbFileName, cause: ${cause.message}")
        // Each row is deserialized with the serializer registered under its type; an unregistered
        // type throws and stops the loop, leaving the rows after it unscheduled.
        storageManager.load().forEach { schedule(it.id, serializersProvider.forType(it.type).deserialize(it.data)) }
    }

    /** Stores the job and schedules it. */
    fun submit(job: InstantJob, cause: Throwable) {
        // A queue id that the detector rejects throws IllegalStateException before anything is
        // stored.
        check(!illegalQueueIdDetector(job.getQueueId())) { "Illegal queue id: ${job.getQueueId()}" }
        loggerController.log("submit ${job.getDescription(payload)}, cause: ${cause.message}")
        val type = job.javaClass.name
        // The row is written first so that its id becomes the entry key; the job is persisted
        // before it can run.
        schedule(storageManager.insert(type, serializersProvider.forType(type).serialize(job), timeProvider.currentTimeMillis()), job)
    }

    /** Takes the matching jobs out; each hears onError(CancellationException(reason)), and none that has not started yet runs. */
    fun cancel(reason: String, cause: Throwable, condition: (InstantJob) -> Boolean) {
        loggerController.log("cancel: $reason, cause: ${cause.message}")
        // The filter runs under lock and yields a copy, so done and onError below run without the
        // lock held.
        val matching = synchronized(lock) { entries.values.filter { condition(it.job) } }
        for (entry in matching) {
            // Setting the flag stops run from starting the job, and a job already executing skips
            // its own onFinish or onError when it returns.
            entry.cancelled = true
            done(entry)
            // onError comes after done, so the job is already out of the store, and its
            // notification is gone, when it hears of the cancellation.
            entry.job.onError(payload, CancellationException(reason))
        }
    }

    /** Lets the running jobs end, then starts no more. */
    fun release() {
        synchronized(lock) {
            // Set first so that no queued task starts after this point; their rows stay in the
            // store because done is never called for them.
            released = true
            loggerController.log("release controller of $dbFileName after its $running running jobs")
            // wait releases the lock so finishing jobs can take it and decrement running; each
            // notifyAll wakes this loop to check again.
            while (running > 0) lock.wait()
        }
    }

    private fun schedule(id: Long, job: InstantJob) {
        val entry = Entry(id, job)
        // The entry is in the map before its task is queued, so a cancel right after submit finds
        // it.
        synchronized(lock) { entries[id] = entry }
        asyncExecutor.execute(Runnable { run(entry) }, job.getQueueId())
    }

    private fun run(entry: Entry) {
        synchronized(lock) {
            // A skipped entry keeps its row while released, so it runs after the next start; a
            // cancelled entry was already removed by cancel.
            if (released || entry.cancelled) return
            running++
        }
        val job = entry.job
        try {
            job.onStart(payload)
            job.onExecute(payload, object : InstantJob.ProgressListener {
                // Progress reports go straight to onJobProgress on the job's queue thread.
                override fun onProgress(done: Long, total: Long) = onJobProgress(job, InstantJob.Progress(done, total))
            })
            // A cancel during execution has already called done and onError, so completion is
            // reported only when no cancel came.
            if (!entry.cancelled) {
                done(entry)
                job.onFinish(payload)
            }
        } catch (e: Throwable) {
            // Every failure is logged, even one that follows a cancel.
            loggerController.log("${job.getDescription(payload)} failed: $e")
            if (!entry.cancelled) {
                done(entry)
                job.onError(payload, e)
            }
        } finally {
            // Runs on success and on failure alike, so a job that threw still lets release
            // proceed.
            synchronized(lock) {
                running--
                lock.notifyAll()
            }
        }
    }

    private fun done(entry: Entry) {
        // The row is deleted first, so a crash after this point does not run the job again.
        storageManager.delete(entry.id)
        synchronized(lock) { entries.remove(entry.id) }
        // Only jobs that reported progress with a nonzero id have a notification to cancel.
        if (progress.remove(entry.job) != null) {
            notifications().cancel(entry.job.getNotificationId(payload))
        }
        // progress holds only jobs with a nonzero id, so this clears the foreground flag once no
        // job shows progress; setRunning ignores repeated values.
        if (progress.keys.none { it.getNotificationId(payload) != 0 }) {
            JobsForegroundServiceController.setRunning(false)
        }
    }

    private fun onJobProgress(job: InstantJob, value: InstantJob.Progress) {
        // An id of 0 means the job shows no notification, so its progress is not tracked.
        if (job.getNotificationId(payload) == 0) return
        progress[job] = value
        // Throttling: the first report queues a task that waits 300 ms and then shows all current
        // progress, while later reports only update the map. Reports at 0, 100 and 250 ms produce
        // one update at about 300 ms with the 250 ms values.
        if (notifyPending.compareAndSet(false, true)) {
            asyncExecutor.execute(Runnable {
                sleeper.sleep(300)
                // Cleared before updating, so a report that arrives during the update queues the
                // next task instead of being missed.
                notifyPending.set(false)
                updateNotifications()
            }, notifierName)
        }
    }

    private fun updateNotifications() {
        // A snapshot, so every job's updateNotification sees the same set of progress, and keys
        // that done removes meanwhile do not disturb the loop.
        val all = HashMap(progress)
        for (job in all.keys) {
            // Every notification starts as ongoing with the platform upload icon, and then the job
            // fills it in.
            val builder = NotificationCompat.Builder(context, CHANNEL).setSmallIcon(android.R.drawable.stat_sys_upload).setOngoing(true)
            job.updateNotification(payload, all, builder)
            // A job done meanwhile has taken its notification away already.
            if (progress.containsKey(job)) {
                notifications().notify(job.getNotificationId(payload), builder.build())
                // Any progress notification shown turns the foreground flag on.
                JobsForegroundServiceController.setRunning(true)
            }
        }
    }

    private fun notifications(): NotificationManager {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26 onward, and creating one that already exists does not
        // duplicate it, so this runs on every call.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, "Jobs", NotificationManager.IMPORTANCE_LOW))
        }
        return manager
    }

    private companion object {
        const val CHANNEL = "instant_jobs"
    }
}
